/*
 * Scrapes a site about Asian cinema: the constructor gives the base class a search URL with a
 * [word] placeholder and a pattern capturing the result count text. parseResults reads rows from a
 * single results page, since nextPages follows nothing. loadMovie cuts the film page into labelled
 * blocks and scans each block with matcher_second or, for the cast, with loadActors. In each scan
 * loop the last match wins for single fields, while list fields gain every match.
 */
package com.ralmetor.films.plugins;

import java.util.regex.Pattern;

public class CinemAsie extends RecupWeb {

    public CinemAsie(final String title) {

        super(title, "http://www.cinemasie.com/fr/recherche.html?texte=[word]&tous=1", "tous les titres \\((.*?)\\)</td>", false);
    }

    /**
     * Left empty, so only the first results page is read.
     */
    protected void nextPages(StringBuffer data) {

    }

    protected void parseResults(StringBuffer data) {
        // Group 1 is the year, group 2 the film page path, group 3 the film link's text and group
        // 4 the text of the next link in the row; DOTALL lets a row span lines.
        REGEX = "<tr  class=\"ligneliste-c[0|1]\"><td class=\"indpic\">([0-9]{4})</td>*.*?<td><a href=\"(.*?)\" title=\"fiche du film\">(.*?)</a></td>*.*?<a href=\".*?\">(.*?)</a>*.*?</tr>";
        pattern = Pattern.compile(REGEX, Pattern.DOTALL);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            listeReponses[current] = new Object[3];

            String rec_url, rec_fr_title, rec_en_title, year;
            year = matcher.group(1);
            rec_url = matcher.group(2);
            rec_fr_title = (matcher.group(4)).trim();
            rec_en_title = (matcher.group(3)).trim();
            listeReponses[current][2] = year;
            // The display title puts the film link text first and the other link text in
            // parentheses, as in 'A (B)'.
            listeReponses[current][1] = rec_en_title + " (" + rec_fr_title + ")";
            listeReponses[current][0] = rec_url;

            current++;
        }
    }

    public void loadMovie(String url) {
        StringBuffer data = loadUrl("http://www.cinemasie.com" + url);
        System.out.println("http://www.cinemasie.com" + url);
        String titre_fr = "";
        String titre_eng = "";

        REGEX = "<div class=\"titrecol\">Titre Anglais</div>*.*?<td>(.*?)</td>";
        pattern = Pattern.compile(REGEX, Pattern.DOTALL);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            titre_eng = matcher.group(1).trim();
        }

        // Unlike the previous pattern, this one is compiled without DOTALL, so the value cell must
        // be on the label's line.
        REGEX = "<div class=\"titrecol\">Titre Français</div>*.*?<td>(.*?)</td>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            titre_fr = matcher.group(1).trim();
        }

        // When a French title is found it becomes titre and the English one becomes titreOriginal;
        // otherwise titre is the English title, possibly empty, and titreOriginal is left
        // unchanged.
        if (!titre_fr.equals("")) {
            titre = titre_fr;
            titreOriginal = titre_eng;
        } else {
            titre = titre_eng;
        }

        // The block runs from the director label to the next label starting with a lowercase
        // letter. Linked names come from person links, and unlinked ones come from cells starting
        // with a letter, which excludes cells that open with a link tag. Each name keeps only the
        // part before ' - &#'.
        REGEX = "<div class=\"titrecol\">réalisateur</div>*.*?<div class=\"titrecol\">[a-z]{1}.*?</div>";
        pattern = Pattern.compile(REGEX, Pattern.DOTALL);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            REGEX = "<a href=\"/fiche/personne/.*?\"[^>]*>(.*?)</a>";
            pattern = Pattern.compile(REGEX);
            matcher_second = pattern.matcher(matcher.group(0));
            while (matcher_second.find()) {
                String[] temp = matcher_second.group(1).split(" - &#");
                realisateurs.add(temp[0].trim());
            }
            REGEX = "<td>([a-z]{1}.*?)</td>";
            pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
            matcher_second = pattern.matcher(matcher.group(0));
            while (matcher_second.find()) {
                String[] temp = matcher_second.group(1).split(" - &#");
                realisateurs.add(temp[0].trim());
            }

        }

        REGEX = "<div class=\"titrecol\">interprète</div>*.*?<div class=\"titrecol\">[a-z]{1}.*?</div>";
        pattern = Pattern.compile(REGEX, Pattern.DOTALL);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            loadActors(matcher.group(0));
        }

        REGEX = "<div class=\"titrecol\">Pays</div>*.*?</tr>";
        pattern = Pattern.compile(REGEX, Pattern.DOTALL);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            REGEX = "<a[^>]*>(.*?)</a>";
            pattern = Pattern.compile(REGEX);
            matcher_second = pattern.matcher(matcher.group(0));
            while (matcher_second.find()) {
                origines.add(matcher_second.group(1));
            }

        }

        REGEX = "<div class=\"titrecol\">Genre</div>*.*?</tr>";
        pattern = Pattern.compile(REGEX, Pattern.DOTALL);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            REGEX = "<a[^>]*>(.*?)</a>";
            pattern = Pattern.compile(REGEX);
            matcher_second = pattern.matcher(matcher.group(0));
            while (matcher_second.find()) {
                genres.add(matcher_second.group(1));
            }

        }

        // Reads hours and minutes, so '1h45' gives 1*60+45 = 105.
        REGEX = "<div class=\"titrecol\">Durée</div></td><td>([0-9])h([0-9]{1,2})</td>";
        pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            duree = (new Integer(matcher.group(1)).intValue()*60) + (new Integer(matcher.group(2)).intValue());
        }

        // duration given in minutes only
        if (duree == 0) {
            // Runs only when duree is still 0, and reads up to three leading digits, so '95 min'
            // gives 95.
            REGEX = "<div class=\"titrecol\">Durée</div></td><td>([0-9]{1,3}).*?</td>";
            pattern = Pattern.compile(REGEX);
            matcher = pattern.matcher(data);
            while (matcher.find()) {
                duree = new Integer(matcher.group(1));
            }
        }

        // The production year comes from the last '?annee=' link parameter anywhere on the page.
        REGEX = "\\?annee=([0-9]{4})";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            anneeProduction = new Integer(matcher.group(1));
        }

        // The synopsis is read only when the page contains 'last changed'; the whole matched div,
        // tags included, is then passed through rmMarks and trimmed, and the last text-body div
        // wins.
        boolean syn_exists = false;
        REGEX = "last changed";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            syn_exists = true;
        }

        if (syn_exists) {
            REGEX = "<div class=\"text-body\">(.*?)</div>";
            pattern = Pattern.compile(REGEX, Pattern.DOTALL);
            matcher = pattern.matcher(data);
            while (matcher.find()) {
                synopsis = (matcher.group().replaceAll(rmMarks, "")).trim();
            }
        }
        System.out.println(data);
    }

    /**
     * The parameter holds the cast block's HTML, not a URL; names are found and cut at ' - &#' the
     * same way as the directors in loadMovie.
     */
    protected void loadActors(String url) {
        REGEX = "<a href=\"/fiche/personne/.*?\"[^>]*>(.*?)</a>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(url);
        while (matcher.find()) {
            String[] temp = matcher.group(1).split(" - &#");
            acteurs.add(temp[0].trim());
        }
        REGEX = "<td>([a-z]{1}.*?)</td>";
        pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(url);
        while (matcher.find()) {
            String[] temp = matcher.group(1).split(" - &#");
            acteurs.add(temp[0].trim());
        }
        acteurs.trimToSize();

    }

}

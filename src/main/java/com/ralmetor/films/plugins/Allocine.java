/*
 * Searches a film site with French pages and scrapes its HTML with regular expressions into the
 * inherited result table and film fields. The constructor gives the base class a search URL with a
 * [word] placeholder and a pattern whose first group captures the answer count. parseResults turns
 * each hit into a row, nextPages follows next-films links and parses each page it loads, and
 * loadMovie reads one film page field by field, calling loadActors for the cast page. The methods
 * reuse the inherited REGEX, pattern and matcher fields, and in each scan loop the last match
 * wins.
 */
package com.ralmetor.films.plugins;

import java.util.regex.Pattern;

public class Allocine extends RecupWeb {

    public Allocine(final String title) {

        super(title, "http://www.allocine.fr/recherche/?motcle=[word]&rub=1", "<h3><b>Films <h4>\\(([0-9]{1,4}) réponses?\\)</h4></b></h3>", false);
    }

    /**
     * Each found link is loaded by prefixing the site host to its relative path; data then holds
     * the last loaded page, and the recursive call searches it for a further link, so the walk
     * ends on the first page without one.
     */
    protected void nextPages(StringBuffer data) {
        boolean isNext = false;
        REGEX = "<a href=[^\\\"]*\\\"(/recherche.*?)\\\"[^>]*>Films suivants</a>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            data = loadUrl("http://www.allocine.fr" + matcher.group(1));
            parseResults(data);
            isNext = true;
        }
        if (isNext) {
            nextPages(data);
        }
    }

    protected void parseResults(StringBuffer data) {
        // Group 1 is the film page path, groups 2 and 3 are the two titles, and group 4 is the
        // rest of the cell up to </td>, which DOTALL lets span lines.
        REGEX = "<h4><a href=[^\\\"]*\\\"(/film/fichefilm.*?)\\\"[^>]*>(.*?)</a></h4>[\\n|\\r]*<h5[^>]*>&nbsp;(.*?)</h5>(.*?)</td>";
        pattern = Pattern.compile(REGEX, Pattern.DOTALL);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            listeReponses[current] = new Object[3];
            String rec_url, rec_fr_title, rec_en_title;
            rec_url = matcher.group(1);
            rec_fr_title = matcher.group(2).replaceAll(rmMarks, "");
            rec_en_title = matcher.group(3).replaceAll(rmMarks, "");

            // The cell's h4 lines are scanned with matcher_second so the outer matcher keeps its
            // place; their text after the leading space or &nbsp; is joined without separator into
            // slot 2.
            REGEX = "<h4.*?>( |&nbsp;)(.*?)</h4>";
            pattern = Pattern.compile(REGEX);
            matcher_second = pattern.matcher(matcher.group(4));

            StringBuffer rec_optionnals = new StringBuffer();
            while (matcher_second.find()) {
                rec_optionnals.append(matcher_second.group(2));
            }

            listeReponses[current][2] = rec_optionnals.toString();
            listeReponses[current][1] = rec_fr_title + " " + rec_en_title;
            // Slot 0 keeps the path relative and loadMovie adds the host; each row takes slot
            // current, which then advances, so rows from later pages follow earlier ones.
            listeReponses[current][0] = rec_url;

            current++;
        }
    }

    public void loadMovie(String url) {
        StringBuffer data = loadUrl("http://www.allocine.fr" + url);

        REGEX = "<title>(.*?)</title>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            titre = matcher.group(1);
        }

        REGEX = "<h4>Titre original : (.*?)</h4>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            titreOriginal = matcher.group(1).replaceAll(rmMarks, "");
        }


        REGEX = "<h4>Réalisé par (.*?)</h4>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            REGEX = "<a[^>]*>(.*?)</a>";
            pattern = Pattern.compile(REGEX);
            matcher_second = pattern.matcher(matcher.group(1));
            while (matcher_second.find()) {
                realisateurs.add(matcher_second.group(1));
            }
        }

        REGEX = "<a href=[^\\\"]*\\\"(.*?)\\\"[^>]*>Voir tout le casting...</a>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            loadActors(matcher.group(1));
        }

        // The country line must come before the Genre heading; its text, minus the character
        // before </h4>, is split on commas, so 'Film américain, italien.' adds 'américain' and
        // 'italien'.
        REGEX = "<h4>Film (.*?).</h4>.*?<h4>Genre";
        pattern = Pattern.compile(REGEX, Pattern.DOTALL);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            String[] origs = matcher.group(1).split("\\,");
            for (int z = 0; z<origs.length; z++) {
                origines.add(origs[z].trim());
            }
        }

        REGEX = "<h4>Genre : (.*?)</h4>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            REGEX = "<a[^>]*>(.*?)</a>";
            pattern = Pattern.compile(REGEX);
            matcher_second = pattern.matcher(matcher.group(1));
            while (matcher_second.find()) {
                genres.add(matcher_second.group(1));
            }
        }

        // Takes one hour digit, any one character, then the minutes, so '1h 45min' gives 1*60+45 =
        // 105.
        REGEX = "<h4>Durée : ([0-9])h.([0-9]{1,2}).*</h4>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            duree = (new Integer(matcher.group(1)).intValue()*60) + (new Integer(matcher.group(2)).intValue());
        }

        REGEX = "<h4>Année de production : ([0-9]{4})</h4>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            anneeProduction = new Integer(matcher.group(1));
        }

        // The year is four digits placed right before a tag, found after the tag that follows the
        // label.
        REGEX = "<h4>Date de sortie : <[/]?[^>]+>.*?([0-9]{4})<[/]?[^>]+>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            anneeSortie = new Integer(matcher.group(1));
        }

        int debutSynopsis = 0;
        int finSynopsis = 0;

        // The synopsis is the justified paragraph lying strictly between the end of the last
        // Synopsis heading and the start of the last trailer heading; without a trailer heading
        // finSynopsis stays 0 and no paragraph passes.
        REGEX = "<h3><b>Synopsis</b></h3>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            debutSynopsis = matcher.end();
        }

        REGEX = "<td[^>]*><h3><b>Bandes-annonces</b></h3></td></tr>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            finSynopsis = matcher.start();
        }


        // The \1 backreference makes the closing tag repeat the opening tag's name; <br> tags
        // become newlines before rmMarks is applied.
        REGEX = "<([a-z][a-z0-9]*)[^>]*><div align=\"justify\"><h4>(.*?)</h4></div></\\1>";
        pattern = Pattern.compile(REGEX, Pattern.DOTALL);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            if (matcher.start() > debutSynopsis && matcher.end() < finSynopsis) {
                synopsis = matcher.group(2).replaceAll("<br\\s*/?>", "\n").replaceAll(rmMarks, "");
            }
        }
    }

    /**
     * debut is where the last 'Acteur(s)' heading ends and end is where the next section heading
     * ends, and actor links are kept only when they start strictly between. The actor heading also
     * matches the generic heading pattern, but its end equals debut, so the > debut test skips it;
     * with no later heading end stays 0 and no actor is added.
     */
    protected void loadActors(String url) {
        StringBuffer data = loadUrl("http://www.allocine.fr" + url);
        int debut = 0;
        int end = 0;

        REGEX = "<td[^>]*><h4[^>]*><b>Acteur\\(s\\)</b></h4><hr /></td>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            debut = matcher.end();
        }
        REGEX = "<td[^>]*><h4[^>]*><b>.*?</b></h4><hr /></td>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            if (matcher.end() > debut) {
                System.err.println(matcher.group(0));
                end = matcher.end();
                break;
            }
        }
        System.err.println("début "+debut+", fin "+end);
        REGEX = "<h4><a href=[^\\\"]*\\\"(/personne/fichepersonne.*?)\\\"[^>]*><h4>(.*?)</h4></a>.*?</h4>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            if (matcher.start() > debut && matcher.start() < end) {
                acteurs.add(matcher.group(2));
            }
        }
        acteurs.trimToSize();
    }

}

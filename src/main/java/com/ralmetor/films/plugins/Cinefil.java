/*
 * Scrapes a second film site with French pages: the constructor gives the base class a search URL
 * with a [word] placeholder and a pattern capturing the result count, parseResults fills result
 * rows, nextPages follows next-page links recursively, and loadMovie fills the film fields from
 * one page and hands each cast line to loadActors. Scan loops overwrite their field on each match,
 * so the last match wins.
 */
package com.ralmetor.films.plugins;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Cinefil extends RecupWeb {

    public Cinefil(final String title) {

        super(title, "http://www.cinefil.com/cinefil2005/CFM_Recherches/films.cfm?lachaine2=[word]", "<nobr><font[^>]*+><b>&nbsp;Résultat&nbsp;([0-9]{1,3}).*?</nobr>", false);
    }

    /**
     * Next-page links are bracketed anchors whose text is '>'; the path is cut from after 'href="'
     * to the last quote, so '[<a href="/p?n=2">></a>' loads the host plus '/p?n=2'. The recursive
     * call then searches the last page loaded.
     */
    protected void nextPages(StringBuffer data) {
        boolean isNext = false;
        REGEX = "\\[<a[^>]*+>></a>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            System.out.println(matcher.groupCount() + matcher.group());
            System.out.println("new page found, parsing...");
            data = loadUrl("http://www.cinefil.com" + matcher.group().substring(matcher.group().indexOf("href=\"") + 6, matcher.group().lastIndexOf("\"")));
            parseResults(data);
            isNext = true;
        }
        if (isNext) {
            nextPages(data);
        }
    }

    protected void parseResults(StringBuffer data) {
        System.err.println("film : " + movieName + ", résultats : " + results + ", url=" + formattedUrl);
        // Group 1 is a year or the literal "xxxx". Group 2 is the fichefilm.cfm path without
        // "../". Rows have three elements, labelled like "Titre (Autre) - 1999", then the year.
        REGEX = "<tr><td[^>]*+><font[^>]*+>\\[([0-9]{4}|xxxx)\\].*?<a.*?href='../(fichefilm.cfm\\?ref=[0-9]{1,5})[^>]*+>(.*?)</a>&nbsp;(.*?)</td></tr>";
        pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            listeReponses[current] = new Object[3];
            listeReponses[current][2] = matcher.group(1);
            listeReponses[current][1] = matcher.group(3).replaceAll(rmMarks, "") + " (" + matcher.group(4).replaceAll(rmMarks, "") + ") - " + matcher.group(1);
            listeReponses[current][0] = matcher.group(2);
            current++;
        }
    }

    public void loadMovie(String url) {
        // Row paths are stored without '../', so they are resolved under this directory.
        StringBuffer data = loadUrl("http://www.cinefil.com/cinefil2005/" + url);

        REGEX = "<title>(.*?)</title>";
        pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            titre = matcher.group(1);
        }

        // Without DOTALL the capture runs only to the end of the line.
        REGEX = "Titre original :(.*)";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            titreOriginal = matcher.group(1).replaceAll(rmMarks, "").trim();
        }


        // For 'Un drame de <a ...>Name</a>', group 1 trimmed gives the genre 'drame' and group 2
        // gives the director; 'Une' and "d'" are also accepted, and every such phrase adds one of
        // each.
        REGEX = "Une?(.*?)(?:de |d')<a[^>]*+>(.*?)</a>";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            genres.add(matcher.group(1).trim());
            realisateurs.add(matcher.group(2).replaceAll(rmMarks, ""));
        }

        // Each line from 'avec' to its end is passed to loadActors, which keeps the text of every
        // link in it.
        REGEX = "avec.*";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            loadActors(matcher.group());
        }

        // Every image followed by text wrapped in &nbsp; adds that text as an origin.
        REGEX = "<img src='(.*?)'[^>]+>&nbsp;(.*?)&nbsp;";
        pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            origines.add(matcher.group(2).replaceAll(rmMarks, "").trim());
        }
        // Any "NhMM" text on the page matches, with or without one character between, and the
        // last one wins.
        REGEX = "([0-9])h[^0-9]?([0-9]{1,2})";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            duree = (new Integer(matcher.group(1)).intValue()*60) + (new Integer(matcher.group(2)).intValue());
        }

        REGEX = "-&nbsp;([0-9]{4})&nbsp;";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            anneeProduction = new Integer(matcher.group(1));
        }

        // The release year is the first four digits after the label.
        REGEX = "Sortie en salle le.*?([0-9]{4})";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            anneeSortie = new Integer(matcher.group(1));
        }

        // Group 1 is kept as found, without rmMarks, and must lie on one line since DOTALL is off.
        REGEX = "<font class=smallnoir><BR><font class=noir>[\\s]*<font class=noir12>(.*?)<BR>[\\s]*<BR CLEAR=\"all\">";
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(data);
        while (matcher.find()) {
            synopsis = matcher.group(1);
        }
    }

    protected void loadActors(String data) {
        REGEX = "<a[^>]*+>(.*?)</a>";
        pattern = Pattern.compile(REGEX);
        // A matcher of its own, so that loadMovie's search for cast lines goes on after this one.
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            acteurs.add(matcher.group(1).replaceAll(rmMarks, "").trim());
        }
        acteurs.trimToSize();
    }
}

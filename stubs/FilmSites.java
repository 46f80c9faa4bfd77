/*
 * Stand-in for the four film sites read by the web search plugins (www.allocine.fr,
 * www.dvdfr.com, www.cinemasie.com and www.cinefil.com), used because those sites cannot be
 * reached from here. It answers their search and film pages, built from the small catalogue
 * stubs/films.txt, in the shapes that the plugins' regular expressions and XPath read.
 *
 * Start it from the project root:   java stubs/FilmSites.java <port>
 * then run the program with:        -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
 *
 * Requests arrive as proxy requests (absolute URL) and are answered by host and path. Every
 * answer is encoded in ISO-8859-1; accented literals are written as Unicode escapes so that this
 * file compiles the same whatever the platform encoding.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Loads the catalogue in main before the server starts. Blank lines separate films, lines starting
 * with "#" are skipped, and every other line is split at its first colon into a key and a value,
 * with ids numbered in reading order. Each request is routed by the host of its absolute URI to
 * one page builder, and a builder that returns null gives a 404 with no body. Search pages keep
 * the films whose titles contain every word of the query. Film pages pick the film whose id equals
 * all the digits in the path or in the id or ref parameter, and reply as XML when the page starts
 * with "<?xml".
 */
public class FilmSites {

    // Films of the catalogue, each a map of its fields (see films.txt) plus its id, 1 to n.
    static List<Map<String, String>> films = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        Map<String, String> film = null;
        for (String line : Files.readAllLines(Path.of("stubs", "films.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank()) {
                film = null;
            } else if (!line.startsWith("#")) {
                if (film == null) {
                    film = new LinkedHashMap<>();
                    films.add(film);
                    film.put("id", String.valueOf(films.size()));
                }
                int colon = line.indexOf(':');
                film.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", FilmSites::answer);
        server.start();
        System.out.println("Film sites stand-in listening on 127.0.0.1:" + args[0] + " (" + films.size() + " films)");
    }

    static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath();
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        String page = null;
        if (host.equals("www.allocine.fr")) {
            page = allocine(path, query);
        } else if (host.equals("www.dvdfr.com")) {
            page = dvdfr(path, query);
        } else if (host.equals("www.cinemasie.com")) {
            page = cinemasie(path, query);
        } else if (host.equals("www.cinefil.com")) {
            page = cinefil(path, query);
        }
        if (page == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = page.getBytes(StandardCharsets.ISO_8859_1);
            exchange.getResponseHeaders().set("Content-Type", (page.startsWith("<?xml") ? "text/xml" : "text/html") + "; charset=ISO-8859-1");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    //
    // ---- Catalogue ----
    //

    // Films whose French or original title contains every searched word, ignoring case.
    static List<Map<String, String>> search(String query, String name) {
        String words = param(query, name).toLowerCase(Locale.ROOT).trim();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> film : films) {
            if (contains(film.get("titre"), words) || contains(film.get("original"), words)) {
                found.add(film);
            }
        }
        return found;
    }

    static boolean contains(String title, String words) {
        for (String word : words.split(" +")) {
            if (!title.toLowerCase(Locale.ROOT).contains(word)) {
                return false;
            }
        }
        return true;
    }

    // The value of one query parameter, decoded as ISO-8859-1 with "+" as a space.
    static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.ISO_8859_1);
            }
        }
        return "";
    }

    // The film whose id is the number in the given text, or null.
    static Map<String, String> film(String text) {
        String id = text.replaceAll("[^0-9]", "");
        for (Map<String, String> film : films) {
            if (film.get("id").equals(id)) {
                return film;
            }
        }
        return null;
    }

    static String[] list(Map<String, String> film, String key) {
        return film.get(key).split(", ");
    }

    // Each value of a list field between before and after, joined by sep.
    static String join(Map<String, String> film, String key, String before, String after, String sep) {
        StringJoiner joiner = new StringJoiner(sep);
        for (String value : list(film, key)) {
            joiner.add(before + value + after);
        }
        return joiner.toString();
    }

    static String links(Map<String, String> film, String key, String a, String sep) {
        return join(film, key, a, "</a>", sep);
    }

    // Duration as hours, sep and two-digit minutes: "2h 02".
    static String hours(Map<String, String> film, String sep) {
        int minutes = Integer.parseInt(film.get("duree"));
        return minutes / 60 + "h" + sep + String.format("%02d", minutes % 60);
    }

    // Release date as dd/mm/yyyy.
    static String date(Map<String, String> film) {
        String[] parts = film.get("sortie").split("-");
        return parts[2] + "/" + parts[1] + "/" + parts[0];
    }

    static String html(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body>\n" + body + "\n</body></html>\n";
    }

    static String noResult() {
        return html("Recherche", "<p>Pas de r\u00e9sultats</p>");
    }

    //
    // ---- Allocine ----
    //

    static String allocine(String path, String query) {
        if (path.equals("/recherche/")) {
            List<Map<String, String>> found = search(query, "motcle");
            if (found.isEmpty()) {
                return noResult();
            }
            StringBuilder b = new StringBuilder("<table>\n<tr><td><h3><b>Films <h4>(" + found.size() + " r\u00e9ponse" + (found.size() > 1 ? "s" : "") + ")</h4></b></h3></td></tr>\n");
            for (Map<String, String> f : found) {
                b.append("<tr><td><h4><a href=\"/film/fichefilm_gen_cfilm=" + f.get("id") + ".html\">" + f.get("titre") + "</a></h4>\n");
                b.append("<h5 class=\"titre\">&nbsp;" + f.get("original") + "</h5><h4>&nbsp;" + f.get("annee") + ", de " + f.get("realisateurs") + "</h4></td></tr>\n");
            }
            return html("Recherche", b + "</table>");
        }
        Map<String, String> f = film(path);
        if (f == null) {
            return null;
        }
        if (path.startsWith("/film/casting")) {
            return html("Casting", "<table>\n<tr><td><h4><b>Acteur(s)</b></h4><hr /></td></tr>\n"
                    + join(f, "acteurs", "<tr><td><h4><a href=\"/personne/fichepersonne.html\"><h4>", "</h4></a></h4></td></tr>\n", "")
                    + "<tr><td><h4><b>Production</b></h4><hr /></td></tr>\n</table>");
        }
        return html(f.get("titre"), "<table>\n"
                + "<tr><td><h4>Titre original : " + f.get("original") + "</h4></td></tr>\n"
                + "<tr><td><h4>R\u00e9alis\u00e9 par " + links(f, "realisateurs", "<a href=\"/personne/fichepersonne.html\">", " et ") + "</h4></td></tr>\n"
                + "<tr><td><h4>Film " + f.get("pays") + ".</h4></td></tr>\n"
                + "<tr><td><h4>Genre : " + links(f, "genres", "<a href=\"/film/genre.html\">", ", ") + "</h4></td></tr>\n"
                + "<tr><td><h4>Dur\u00e9e : " + hours(f, " ") + "min</h4></td></tr>\n"
                + "<tr><td><h4>Ann\u00e9e de production : " + f.get("annee") + "</h4></td></tr>\n"
                + "<tr><td><h4>Date de sortie : <b>" + date(f) + "</b></h4></td></tr>\n"
                + "<tr><td><a href=\"/film/casting_gen_cfilm=" + f.get("id") + ".html\">Voir tout le casting...</a></td></tr>\n"
                + "<tr><td><h3><b>Synopsis</b></h3></td></tr>\n"
                + "<tr><td><div align=\"justify\"><h4>" + f.get("synopsis") + "</h4></div></td></tr>\n"
                + "<tr><td><h3><b>Bandes-annonces</b></h3></td></tr>\n</table>");
    }

    //
    // ---- DVDFR (XML API, version 6 layout) ----
    //

    static String dvdfr(String path, String query) {
        if (path.equals("/api/search.php")) {
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<dvds>\n");
            for (Map<String, String> f : search(query, "title")) {
                b.append("<dvd><id>" + f.get("id") + "</id>" + titles(f)
                        + "<edition></edition><stars>" + stars(f, "realisateurs", "R\u00e9alisateur") + "</stars></dvd>\n");
            }
            return b + "</dvds>\n";
        }
        Map<String, String> f = path.equals("/api/dvd.php") ? film(param(query, "id")) : null;
        if (f == null) {
            return null;
        }
        return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<dvd generator=\"FilmSites 6\">\n"
                + "<id>" + f.get("id") + "</id>" + titles(f) + "\n"
                + "<annee>" + f.get("annee") + "</annee><sortie>" + f.get("sortie") + "</sortie><duree>" + f.get("duree") + "</duree>\n"
                + "<listePays>" + join(f, "pays", "<pays>", "</pays>", "") + "</listePays>\n"
                + "<categories>" + join(f, "genres", "<categorie>", "</categorie>", "") + "</categories>\n"
                + "<stars>" + stars(f, "realisateurs", "R\u00e9alisateur") + stars(f, "acteurs", "Acteur") + "</stars>\n"
                + "<synopsis>" + xml(f.get("synopsis")) + "</synopsis>\n</dvd>\n";
    }

    static String titles(Map<String, String> f) {
        return "<titres><fr>" + xml(f.get("titre")) + "</fr><vo>" + xml(f.get("original")) + "</vo><alternatif></alternatif><alternatif_vo></alternatif_vo></titres>";
    }

    static String stars(Map<String, String> f, String key, String type) {
        return join(f, key, "<star type=\"" + type + "\">", "</star>", "");
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    //
    // ---- CinemAsie ----
    //

    static String cinemasie(String path, String query) {
        if (path.equals("/fr/recherche.html")) {
            List<Map<String, String>> found = search(query, "texte");
            if (found.isEmpty()) {
                return noResult();
            }
            StringBuilder b = new StringBuilder("<table>\n<tr><td>Films : tous les titres (" + found.size() + ")</td></tr>\n");
            for (int i = 0; i < found.size(); i++) {
                Map<String, String> f = found.get(i);
                String url = "/fr/fiche/oeuvre/" + f.get("id") + "/";
                b.append("<tr  class=\"ligneliste-c" + (i % 2) + "\"><td class=\"indpic\">" + f.get("annee") + "</td><td><a href=\"" + url + "\" title=\"fiche du film\">"
                        + f.get("original") + "</a></td><td><a href=\"" + url + "\">" + f.get("titre") + "</a></td></tr>\n");
            }
            return html("Recherche", b + "</table>");
        }
        Map<String, String> f = path.startsWith("/fr/fiche/oeuvre/") ? film(path) : null;
        if (f == null) {
            return null;
        }
        String person = "<a href=\"/fiche/personne/\">";
        return html(f.get("titre"), "<table>\n"
                + row("Titre Anglais", f.get("original"))
                + row("Titre Fran\u00e7ais", f.get("titre"))
                + row("r\u00e9alisateur", links(f, "realisateurs", person, ", "))
                + row("interpr\u00e8te", links(f, "acteurs", person, ", "))
                + row("date de sortie", date(f))
                + row("Ann\u00e9e", "<a href=\"/fr/recherche.html?annee=" + f.get("annee") + "\">" + f.get("annee") + "</a>")
                + row("Pays", links(f, "pays", "<a href=\"/fr/pays.html\">", ", "))
                + row("Genre", links(f, "genres", "<a href=\"/fr/genre.html\">", ", "))
                + row("Dur\u00e9e", hours(f, ""))
                + "</table>\n<div class=\"text-body\">" + f.get("synopsis") + "</div>\n<p>last changed " + date(f) + "</p>");
    }

    static String row(String label, String value) {
        return "<tr><td><div class=\"titrecol\">" + label + "</div></td><td>" + value + "</td></tr>\n";
    }

    //
    // ---- Cinefil ----
    //

    static String cinefil(String path, String query) {
        if (path.equals("/cinefil2005/CFM_Recherches/films.cfm")) {
            List<Map<String, String>> found = search(query, "lachaine2");
            if (found.isEmpty()) {
                return noResult();
            }
            StringBuilder b = new StringBuilder("<table>\n<tr><td><nobr><font class=noir><b>&nbsp;R\u00e9sultat&nbsp;" + found.size() + "&nbsp;film(s)</b></font></nobr></td></tr>\n");
            for (Map<String, String> f : found) {
                b.append("<tr><td class=liste><font class=noir>[" + f.get("annee") + "]&nbsp;<a class=lien href='../fichefilm.cfm?ref=" + f.get("id") + "'>"
                        + f.get("titre") + "</a>&nbsp;" + f.get("original") + "</td></tr>\n");
            }
            return html("Recherche", b + "</table>");
        }
        Map<String, String> f = path.equals("/cinefil2005/fichefilm.cfm") ? film(param(query, "ref")) : null;
        if (f == null) {
            return null;
        }
        return html(f.get("titre"), "<b>Titre original :</b> " + f.get("original") + "<br>\n"
                + "Un " + f.get("genres") + " de " + links(f, "realisateurs", "<a href='../personne.cfm'>", " et ") + "<br>\n"
                + "avec " + links(f, "acteurs", "<a href='../personne.cfm'>", ", ") + "<br>\n"
                + join(f, "pays", "<img src='../images/drapeau.gif' alt=''>&nbsp;", "&nbsp;", "") + "-&nbsp;" + f.get("annee") + "&nbsp;<br>\n"
                + "Dur\u00e9e : " + hours(f, "") + "<br>\n"
                + "Sortie en salle le " + date(f) + "<br>\n"
                + "<font class=smallnoir><BR><font class=noir>\n<font class=noir12>" + f.get("synopsis") + "<BR>\n<BR CLEAR=\"all\">");
    }
}

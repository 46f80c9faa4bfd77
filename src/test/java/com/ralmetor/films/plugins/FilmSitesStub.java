/*
 * Lets the plugin tests load film pages from a local process: start launches a separate Java
 * program once per JVM on a free port and makes it the HTTP proxy, so the plugins' requests go to
 * it. film reads one record of the catalogue text file, list splits its comma-separated fields,
 * and assertFilm compares a loaded film with such a record. The tests call start before building a
 * plugin.
 */
package com.ralmetor.films.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the stand-in film sites (stubs/FilmSites.java) once for the plugin tests, makes it the
 * HTTP proxy, and reads the films of its catalogue (stubs/films.txt).
 */
final class FilmSitesStub {

    /**
     * Non-null once launched; later calls to start return at once, so every test shares the one
     * process.
     */
    private static Process process;

    static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        int port;
        // Port 0 lets the system choose a free port; the socket is closed so the child process can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The running JDK's java launcher runs the source file directly, with the port as its
        // argument; inheritIO puts the child's output in the test log.
        process = new ProcessBuilder(java, "stubs/FilmSites.java", String.valueOf(port)).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls every 100 ms until a connection succeeds, giving up after 301 tries, about 30
        // seconds, or as soon as the process has exited.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (i == 300 || !process.isAlive()) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        // The proxy is set only once the port answers, so no request is sent before the child
        // listens.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** The catalogue film with this French title, as its fields. */
    static Map<String, String> film(String titre) throws IOException {
        Map<String, String> film = new HashMap<>();
        for (String line : Files.readAllLines(Path.of("stubs", "films.txt"), StandardCharsets.UTF_8)) {
            // A blank line ends a record: it is returned if its titre matches, otherwise a new
            // record starts.
            if (line.isBlank()) {
                if (titre.equals(film.get("titre"))) {
                    return film;
                }
                film = new HashMap<>();
            } else if (!line.startsWith("#")) {
                // The key is the text before the first colon, the value the rest, both trimmed; a
                // line without a colon throws.
                film.put(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
            }
        }
        // At the end of the file the record being read is returned without its title being
        // checked.
        return film;
    }

    static List<String> list(Map<String, String> film, String key) {
        // Splits on comma-space exactly: "A, B" gives [A, B]; a missing key throws a
        // NullPointerException.
        return List.of(film.get(key).split(", "));
    }

    /** Checks the film loaded by the plugin against the catalogue, release year included or not. */
    static void assertFilm(RecupWeb recup, Map<String, String> film, boolean withSortie) {
        assertEquals(film.get("titre"), recup.getTitre());
        assertEquals(film.get("original"), recup.getTitreOriginal());
        assertEquals(list(film, "realisateurs"), recup.getRealisateurs());
        assertEquals(list(film, "acteurs"), recup.getActeurs());
        assertEquals(list(film, "genres"), recup.getGenres());
        assertEquals(list(film, "pays"), recup.getOrigines());
        assertEquals(Integer.parseInt(film.get("duree")), recup.getDuree());
        assertEquals(Integer.parseInt(film.get("annee")), recup.getAnneeProduction());
        // The expected release year is the first four characters of sortie read as a number; when
        // withSortie is false the plugin must report 0.
        assertEquals(withSortie ? Integer.parseInt(film.get("sortie").substring(0, 4)) : 0, recup.getAnneeSortie());
        assertEquals(film.get("synopsis"), recup.getSynopsis());
    }
}

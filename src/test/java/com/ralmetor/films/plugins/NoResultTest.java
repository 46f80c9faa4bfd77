/*
 * Checks what the web search kinds return when nothing can be listed. Each of the four kinds is
 * asked for a word with no match and must give one row of three columns holding a message. A
 * search whose connection fails must put "Connexion au site impossible" in column 1 of that row.
 */
package com.ralmetor.films.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class NoResultTest {

    @Test
    void searchWithoutResultGivesOneMessageRow() throws Exception {
        // The four searches run in turn against the sites started here. Each must report zero
        // results yet still give one three-column row, so the results table always has a row to
        // show.
        FilmSitesStub.start();
        for (RecupWeb recup : new RecupWeb[] { new Allocine("zzz"), new Dvdfr("zzz"), new CinemAsie("zzz"), new Cinefil("zzz") }) {
            assertEquals(0, recup.getResults());
            assertEquals(1, recup.getListeReponses().length);
            assertEquals(3, recup.getListeReponses()[0].length);
        }
    }

    @Test
    void xmlSearchWithoutConnectionGivesTheMessageRow() throws Exception {
        FilmSitesStub.start();
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port, and the try block closes the socket again, so nothing
        // listens there. Pointing http.proxyPort at it makes the DVDFR connection fail. The old
        // port is put back in finally, so later tests still reach the sites.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            assertEquals("Connexion au site impossible", new Dvdfr("voyage").getListeReponses()[0][1]);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}

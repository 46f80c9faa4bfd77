/*
 * Runs one plugin against a search matching two films: the rows follow the served page's order,
 * the wanted film is the second row, and loading its id must give the catalogue film with its
 * release year.
 */
package com.ralmetor.films.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class DvdfrTest {

    @Test
    void searchAndLoadFilm() throws Exception {
        FilmSitesStub.start();
        Map<String, String> film = FilmSitesStub.film("Voyage au bout de l'enfer");

        Dvdfr dvdfr = new Dvdfr("voyage");
        assertEquals(2, dvdfr.getResults());
        Object[][] rows = dvdfr.getListeReponses();
        assertEquals(2, rows.length);
        assertEquals("Le Voyage de Chihiro (Sen to Chihiro no kamikakushi)", rows[0][1]);
        assertEquals(film.get("titre") + " (" + film.get("original") + ")", rows[1][1]);
        // The detail text is compared exactly, its two leading spaces included.
        assertEquals("  - Réalisateur(s) : Michael Cimino", rows[1][2]);

        dvdfr.loadNewMovie(rows[1][0].toString());
        FilmSitesStub.assertFilm(dvdfr, film, true);
    }
}

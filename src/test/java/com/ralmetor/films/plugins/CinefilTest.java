/*
 * Runs one plugin against the pages served through FilmSitesStub. The first test checks a single
 * result row, whose label and year column are fixed texts, then loads it and compares it with the
 * catalogue film. The second test loads the first result of another search and checks it against
 * its own catalogue record.
 */
package com.ralmetor.films.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class CinefilTest {

    @Test
    void searchAndLoadFilm() throws Exception {
        FilmSitesStub.start();
        Map<String, String> film = FilmSitesStub.film("La Haine");

        Cinefil cinefil = new Cinefil("haine");
        assertEquals(1, cinefil.getResults());
        Object[][] rows = cinefil.getListeReponses();
        assertEquals(1, rows.length);
        // The label is compared as an exact text, year included, rather than built from the
        // catalogue fields.
        assertEquals("La Haine (La Haine) - 1995", rows[0][1]);
        assertEquals("1995", rows[0][2]);

        cinefil.loadNewMovie(rows[0][0].toString());
        FilmSitesStub.assertFilm(cinefil, film, true);
    }

    @Test
    void castReadAfterAnotherLineWithItsFirstWord() throws Exception {
        FilmSitesStub.start();
        Cinefil cinefil = new Cinefil("mussolini");
        cinefil.loadNewMovie(cinefil.getListeReponses()[0][0].toString());
        FilmSitesStub.assertFilm(cinefil, FilmSitesStub.film("Un thé avec Mussolini"), true);
    }
}

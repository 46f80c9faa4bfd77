/*
 * Runs one plugin against the pages served through FilmSitesStub: the result label puts the
 * original title first with the French one in brackets, the detail column holds the production
 * year, and the loaded film must match the catalogue with a release year of 0.
 */
package com.ralmetor.films.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class CinemAsieTest {

    @Test
    void searchAndLoadFilm() throws Exception {
        FilmSitesStub.start();
        Map<String, String> film = FilmSitesStub.film("In the Mood for Love");

        CinemAsie cinemAsie = new CinemAsie("mood");
        assertEquals(1, cinemAsie.getResults());
        Object[][] rows = cinemAsie.getListeReponses();
        assertEquals(1, rows.length);
        assertEquals(film.get("original") + " (" + film.get("titre") + ")", rows[0][1]);
        assertEquals(film.get("annee"), rows[0][2]);

        // The site gives no release date.
        cinemAsie.loadNewMovie(rows[0][0].toString());
        FilmSitesStub.assertFilm(cinemAsie, film, false);
    }
}

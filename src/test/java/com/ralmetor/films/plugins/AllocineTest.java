/*
 * Runs one plugin against the pages served through FilmSitesStub: an accented search must give one
 * result row whose label joins the French and original titles, and loading that row's id must give
 * the catalogue film, release year included.
 */
package com.ralmetor.films.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class AllocineTest {

    @Test
    void searchAndLoadFilm() throws Exception {
        FilmSitesStub.start();
        Map<String, String> film = FilmSitesStub.film("Le Fabuleux Destin d'Amélie Poulain");

        Allocine allocine = new Allocine("destin amélie");
        assertEquals(1, allocine.getResults());
        Object[][] rows = allocine.getListeReponses();
        assertEquals(1, rows.length);
        assertEquals(film.get("titre") + " " + film.get("original"), rows[0][1]);
        assertEquals("2001, de Jean-Pierre Jeunet", rows[0][2]);

        allocine.loadNewMovie(rows[0][0].toString());
        FilmSitesStub.assertFilm(allocine, film, true);
    }
}

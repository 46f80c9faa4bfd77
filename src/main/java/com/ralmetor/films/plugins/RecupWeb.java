package com.ralmetor.films.plugins;

import com.ralmetor.commons.MessagesCommons;
import com.ralmetor.commons.gui.MainGui;
import com.ralmetor.films.gui.Messages;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Classe abstraite permettant la création d'un plugin de recherche de films.
 */
public abstract class RecupWeb
{
    // Titre recherché
    protected String movieName;


    // Url de recherche.
    protected String searchUrl;


    // String de l'url formatée
    protected String formattedUrl;

    // Pattern permettant de récupérer des infos en utilisant des REGEX
    protected String REGEX;

    // Pattern initialisé avec la valeur de REGEX
    protected Pattern pattern;

    // Liste, pour chaque réponse, des matches trouvés avec la REGEX
    protected Matcher matcher;

    // Permet le parcours de nouveau de la page s'il y a un problème de REGEX
    protected Matcher matcher_second;

    // Permet de supprimer les marqueurs HTML
    protected static String rmMarks = "<[/]?[^>]+>";


    // Avancement de l'ajout de réponses à la liste des résultats
    protected int current;

    // Nombre de resultats d'une recherche
    protected int results;


    // Liste enregistrant toutes les réponses d'un recherche
    protected Object[][] listeReponses;


    // Titre français d'un film
    protected String titre = new String();

    // Titre Originel d'un film
    protected String titreOriginal = new String();

    // Réalisateur d'un film
    protected ArrayList<String> realisateurs = new ArrayList(2);

    // Liste des acteurs d'un film
    protected ArrayList<String> acteurs = new ArrayList(5);

    // Liste des pays d'origine du film
    protected ArrayList<String> origines = new ArrayList(2);

    // Nom du (ou des) genre(s)
    protected ArrayList<String> genres = new ArrayList(3);

    // Durée du film (en minutes)
    protected int duree = 0;

    // Année de production
    protected int anneeProduction = 0;

    // Année de sortie
    protected int anneeSortie = 0;

    // Résumé du film
    protected String synopsis = new String();

    /*
     * Utilisation de XML
     */

    // Indique si l'on utilisera une analyse du xml plutôt que des REGEX
    protected boolean xml = false;

    // Arbre xml
    protected Document document;

    // Racine de l'arbre xml
    protected Element racine;

    /*
     * Fonctions principales
     */

    /**
     * Constructeur permettant la création d'un plugin.
     * @param title Le titre que l'on cherche sur la base de données.
     * @param searchurl L'url de recherche.
     * @param regex L'expression régulière pour obtenir le nombre de
     * résultats de la recherche.
     * @param xml Indique si les résultats sont lus en xml plutôt qu'avec la REGEX.
     */
    public RecupWeb(String title, String searchurl, String regex, boolean xml)
    {
        // Initialisation des variables
        searchUrl = searchurl;
        // All network access and result parsing happen inside this constructor. parseXmlResults,
        // parseResults and nextPages are therefore called before any subclass constructor body or
        // subclass field initializer has run.
        movieName = title;
        this.xml = xml;

        // Formattage de l'url
        formattedUrl = searchUrl.replace("[word]", encodeUrl(movieName));

        // Récupération des informations du lien sans utiliser les expresions
        // régulières
        if (xml)
        {
            // Création de SAXBuilder pour le xml
            SAXBuilder sxb = new SAXBuilder();
            // Pas de chargement des entités externes
            sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            try
            {
                // Chargement du nouveau xml
                URL url = new URL(formattedUrl);
                BufferedInputStream bis = new BufferedInputStream(url.openStream());
                // The bytes are decoded as ISO-8859-1 whatever the XML declaration says.
                InputStreamReader reader = new InputStreamReader(bis, "ISO-8859-1");
                document = sxb.build(reader);
                reader.close();
                racine = document.getRootElement();

                // Chargement du nombre de résultats
                XPath countDvd = XPath.newInstance("count(//dvd)");
                // count() yields a number, which selectNodes wraps in a one-element list. Its
                // text, for example "3.0", is read as a Float and truncated, so 3.0 becomes 3.
                List res = countDvd.selectNodes(racine);
                results = (new Float(res.get(0).toString())).intValue();
                // With no dvd, a single three-cell message row holds the formatted title, while
                // results stays 0.
                if (results < 1)
                {
                    Object[] args = { movieName };
                    listeReponses = new Object[1][];
                    listeReponses[0] = new Object[] { "", MessageFormat.format(Messages.getString("window.search.noresults"), args), "" };
                }
                else
                {
                    // The array is sized exactly to the dvd count, and parseXmlResults fills it
                    // starting from index 0.
                    listeReponses = new Object[results][];
                    // On parse les résultats
                    parseXmlResults();
                }
            }
            catch (JDOMException e)
            {
                // A parse error gives the message row too.
                e.printStackTrace();
                listeReponses = new Object[1][];
                listeReponses[0] = new Object[] { "", Messages.getString("window.search.cantconnect"), "" };
            }
            catch (UnknownHostException e1)
            {
                listeReponses = new Object[1][];
                listeReponses[0] = new Object[] { "", Messages.getString("window.search.cantconnect"), "" };
                // - Affichage d'une fenêtre indiquant que le serveur ne répond pas
                JOptionPane.showMessageDialog(MainGui.desktop, MessagesCommons.getString("window.messages.unknownhost"), MessagesCommons.getString("window.messages.error"),
                        JOptionPane.ERROR_MESSAGE);
            }
            catch (IOException e)
            {
                // Another I/O error, such as a refused connection or a timeout, also gives the
                // message row.
                e.printStackTrace();
                listeReponses = new Object[1][];
                listeReponses[0] = new Object[] { "", Messages.getString("window.search.cantconnect"), "" };
            }
        }


        // Récupération des informations du lien avec les expresions régulières
        else
        {
            // Chargement des données du site
            StringBuffer data = loadUrl(formattedUrl);

            // Vérification au cas où une erreur est arrivée lors du chargement
            if (data.toString().equals("-2"))
            {
                // On ne fait rien et on indique juste que la connexion au site a échoué.
                listeReponses = new Object[1][];
                // "-2" is the marker loadUrl returns when the site cannot be read. For a host that
                // cannot be resolved, its dialog has already been shown.
                listeReponses[0] = new Object[] { "", Messages.getString("window.search.cantconnect"), "" };
            }
            else if (!data.toString().equals("-1"))
            {

                /*
                 * Traitement REGEX
                 * Pour chaque recherche, on récupère la liste des films trouvés par le site.
                 */

                // Initialisation des variables qui contiendront la REGEX
                REGEX = regex;

                // Cette REGEX permettra de trouver le nombre de résultats
                pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                // DOTALL lets "." cross line breaks in the HTML, and CASE_INSENSITIVE ignores tag
                // case.
                matcher = pattern.matcher(data);

                // Récupération du nombre de résultats dans la variable
                // `results`.
                while (matcher.find())
                {
                    // Each match overwrites results, so the last match's group 1 wins. With no
                    // match, results stays 0 and the array below has zero length. A non-numeric
                    // group 1 throws NumberFormatException.
                    results = new Integer(matcher.group(1));
                }

                // Création de la liste de réponses
                listeReponses = new Object[results][];

                // On parse les résultats
                parseResults(data);

                // Récupération des résultats des autres pages de résultats
                nextPages(data);
            }
            else
            {
                // - Préparation de l'erreur
                Object[] args = { movieName };
                // "-1" means loadUrl found the "Pas de résultats" text.
                listeReponses = new Object[1][];
                listeReponses[0] = new Object[] { "", MessageFormat.format(Messages.getString("window.search.noresults"), args), "" };
            }
        }
        // - Fin du else d'appartenance pour la recherche XML
    }

    // - Fin du constructeur


    /**
     * Fonction permettant l'enregistrement des informations de chaque page de
     * résultats s'il y en a plusieurs.
     *
     * @param data
     *            Le <code>StringBuffer</code> des données de la page courante.
     */
    protected abstract void nextPages(StringBuffer data);

    /**
     * Fonction utilisée pour encoder une <code>String</code> définissant une url.
     * @param url L'url telle qu'elle doit encodée puis regroupée
     *            dans {@link #formattedUrl}.
     * @return Une <code>String</code> correspondant à la chaîne de
     *         caractères entrée une fois encodée.
     */
    protected String encodeUrl(String url)
    {
        String encoded = null;
        try
        {
            // Spaces become "+" and other characters become ISO-8859-1 percent escapes, so "Amélie
            // Poulain" becomes "Am%E9lie+Poulain". Every Java platform must support this charset,
            // so the null return is not reached.
            encoded = URLEncoder.encode(url, "ISO-8859-1");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * Fonction utilisée pour charger les données de l'url indiqué dans
     * <code>toLoad</code>.
     * @param toLoad Chaîne de caractères définissant l'url à charger.
     * @return Un <code>StringBuffer</code> contenant les données du contenu
     *         chargé par l'url. Renvoie "-2" s'il y a eu un problème de
     *         connexion, "-1" s'il n'y a aucun résultat.
     */
    protected StringBuffer loadUrl(String toLoad)
    {
        // Création d'un tampon pour une éventuelle récupération du source HTML
        // de la page.
        StringBuffer data = new StringBuffer();

        // Création de l'url
        URL url = null;
        try
        {
            url = new URL(toLoad);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            return new StringBuffer("-2");
        }


        // Chargement des données
        try (InputStream stream = url.openStream())
        {
            int buffer;
            while ((buffer = stream.read()) != -1)
            {
                // Each byte maps directly to the char with the same value, which amounts to
                // ISO-8859-1 decoding. A UTF-8 multi-byte character therefore turns into several
                // chars.
                data.append((char) buffer);
            }

            // - Vérification de la présence d'une ligne particulière pour voir si on a eu des résultats
            if (data.toString().contains("Pas de résultats"))
            {
                // This text check matches only when "é" was sent as the single byte 0xE9, because
                // of the byte-per-char decoding above.
                results = 0;
                data = new StringBuffer("-1");
            }
        }
        catch (UnknownHostException e1)
        {
            // - Affichage d'une fenêtre indiquant que le serveur ne répond pas
            JOptionPane.showMessageDialog(MainGui.desktop, MessagesCommons.getString("window.messages.unknownhost"), MessagesCommons.getString("window.messages.error"),
                    JOptionPane.ERROR_MESSAGE);
            // Only an unresolved host gives a dialog. Other I/O errors give "-2" alone, not the
            // part read so far.
            return new StringBuffer("-2");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return new StringBuffer("-2");
        }
        return data;
    }


    /**
     * Fonction utilisée pour extraire les réponses de l'arbre xml
     * {@link #racine}.
     */
    protected void parseXmlResults() { }

    /**
     * Fonction utilisée pour extraire les données fournies par cette
     * classe en ayant trouvé les prédictions de fichiers via la REGEX.
     * @param data Le <code>StringBuffer</code> des données de la page
     *             courante.
     */
    protected abstract void parseResults(StringBuffer data);


    /**
     * Fonction principale qui s'occupe de charger un film via l'url.
     * @param url L'url correspondant à la fiche du film à recharger.
     */
    protected void loadNewMovie(String url)
    {
        // Rajout du curseur d'attente
        MainGui.attente(true);

        // Réinitialisation des attributs pour l'ajout des nouvelles données
        titre = "";
        titreOriginal = "";

        // Fresh lists are created rather than cleared, so lists handed out earlier by the getters
        // keep the previous film's values.
        realisateurs = new ArrayList(2);

        acteurs = new ArrayList(5);

        anneeSortie = 0;
        anneeProduction = 0;

        origines = new ArrayList(2);

        genres = new ArrayList(3);

        duree = 0;
        synopsis = "";

        // Chargement du film
        loadMovie(url);

        // Suppression du curseur d'attente
        MainGui.attente(false);
    }


    /**
     * Fonction utilisée pour charger un nouveau film.
     * @param url Url de la page à charger.
     */
    protected abstract void loadMovie(String url);

    /**
     * Fonction utilisée pour charger la liste des acteurs d'un film.
     * @param url Url de la page à charger.
     */
    protected abstract void loadActors(String url);

    /**
     * Fonction accesseur de {@link #listeReponses}. Cette dernière
     * enregistre toutes les réponses d'une recherche.
     * @return Les réponses d'une recherche.
     */
    public Object[][] getListeReponses()
    {
        // This is the array itself, not a copy.
        return listeReponses;
    }

    /**
     * Fonction accesseur de {@link #results}. Cette dernière
     * définit le nombre de résultats d'une recherche.
     * @return Le nombre de résultats d'une recherche.
     */
    public int getResults()
    {
        // This is 0 when the list holds only a message row.
        return results;
    }

    /**
     * Fonction accesseur de {@link #acteurs}. Cette dernière définit
     * la liste des acteurs d'un film.
     * @return La liste des acteurs d'un film.
     */
    public ArrayList<String> getActeurs()
    {
        // Returns the live list, not a copy, so changes made by the caller affect this object
        // until the next loadNewMovie.
        acteurs.trimToSize();

        return acteurs;
    }

    /**
     * Fonction accesseur de {@link #anneeProduction}. Cette dernière
     * définit l'année de production d'un film.
     * @return L'année de production d'un film.
     */
    public int getAnneeProduction()
    {
        return anneeProduction;
    }

    /**
     * Fonction accesseur de {@link #anneeSortie}. Cette dernière
     * définit l'année de sortie d'un film.
     * @return L'année de sortie d'un film.
     */
    public int getAnneeSortie()
    {
        return anneeSortie;
    }

    /**
     * Fonction accesseur de {@link #duree}. Cette dernière
     * définit la durée d'un film.
     * @return La durée d'un film.
     */
    public int getDuree()
    {
        return duree;
    }

    /**
     * Fonction accesseur de {@link #genres}. Cette dernière
     * définit les genres d'un film.
     * @return Les genres d'un film.
     */
    public ArrayList<String> getGenres()
    {
        genres.trimToSize();

        return genres;
    }

    /**
     * Fonction accesseur de {@link #origines}. Cette dernière
     * définit les origines d'un film.
     * @return Les origines d'un film.
     */
    public ArrayList<String> getOrigines()
    {
        origines.trimToSize();

        return origines;
    }

    /**
     * Fonction accesseur de {@link #realisateurs}. Cette dernière
     * définit la liste des réalisateurs d'un film.
     * @return La liste des réalisateurs d'un film.
     */
    public ArrayList<String> getRealisateurs()
    {
        realisateurs.trimToSize();

        return realisateurs;
    }
    /**
     * Fonction accesseur de {@link #synopsis}. Cette dernière
     * définit le résumé d'un film.
     * @return Le résumé d'un film.
     */
    public String getSynopsis()
    {
        return synopsis;
    }
    /**
     * Fonction accesseur de {@link #titre}. Cette dernière
     * définit le titre français d'un film.
     * @return Le titre français d'un film.
     */
    public String getTitre()
    {
        return titre;
    }
    /**
     * Fonction accesseur de {@link #titreOriginal}. Cette dernière
     * définit le titre original d'un film.
     * @return Le titre original d'un film.
     */
    public String getTitreOriginal()
    {
        return titreOriginal;
    }
}

package com.ralmetor.films.plugins;

import com.ralmetor.commons.MessagesCommons;
import com.ralmetor.commons.gui.MainGui;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class Dvdfr extends RecupWeb
{

    //
    // ---- Constructeurs ----
    //

    public Dvdfr(String title)
    {
        super(title, "http://www.dvdfr.com/api/search.php?title=[word]", null, true);
    }


    //
    // ---- Chargement des résultats ----
    //

    protected void nextPages(StringBuffer data)
    {
        // Rien à faire, toutes les pages de résultats sont dans le même xml
    }

    /**
     * Runs from the superclass constructor, before this object's own constructor body. It is
     * called only when count(//dvd) is at least 1, and listeReponses is then sized to that count.
     * Each direct child of the root fills the row at index current: [0] is the id, [1] is the
     * displayed title and [2] is the secondary text.
     */
    protected void parseXmlResults()
    {
        List dvds = racine.getChildren();
        Iterator i = dvds.iterator();

        while(i.hasNext())
        {
            try
            {
                // Récupération du dvd courant
                Element courant = (Element)i.next();
                // The row is created before any parsing. If the XPath below throws, this index
                // keeps a row of nulls and current does not advance, so the next dvd overwrites
                // the same index.
                listeReponses[current] = new Object[3];

                // Récupération des titres du dvd
                String rec_title_fr = courant.getChild("titres").getChildText("fr");
                String rec_title_en = courant.getChild("titres").getChildText("vo");
                String rec_alter_fr = courant.getChild("titres").getChildText("alternatif");
                String rec_alter_en = courant.getChild("titres").getChildText("alternatif_vo");
                String rec_edition = courant.getChildText("edition");

                // Ajout d'un texte pour l'edition si elle a une valeur
                if (!rec_edition.trim().equals(""))
                    rec_edition = " - Édition " + rec_edition;

                // Récupération du ou des réalisateurs
                XPath real = XPath.newInstance("stars/star[@type='Réalisateur']");
                ArrayList reals = (ArrayList) real.selectNodes(courant);
                StringBuffer rec_reals = new StringBuffer();

                // Ajout d'un texte si il y a au moins un réalisateur
                if (reals.size() > 0)
                    rec_reals.append(" - Réalisateur(s) : ");

                // Ajout de chaque réalisateurs dans la liste
                for (int z = 0; z < reals.size(); z++)
                {
                    // Ajout d'une virgule entre chaque réalisateur
                    if (z > 0)
                        rec_reals.append(", ");

                    Element el = (Element)reals.get(z);
                    rec_reals.append(el.getText());
                }

                // Construction des titres alternatifs et du titre affiché
                listeReponses[current][2] = rec_alter_fr + " " + rec_alter_en + rec_edition + rec_reals;
                listeReponses[current][1] = rec_title_fr + " (" + rec_title_en + ")";

                // L'identifiant du dvd pour charger le film
                listeReponses[current][0] = courant.getChild("id").getText();
                // current moves forward only once all three cells are set.
                current++;
            }
            catch (JDOMException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never called for this plugin, because the superclass calls it only in the regex branch.
     */
    protected void parseResults(StringBuffer data)
    {
        // Rien à faire, pas de scrap, juste du xml
    }


    //
    // ---- Chargement des données du film ----
    //

    protected void loadMovie(String value)
    {
        // Defaults to the version 6 layout. It switches to 3 only when the generator attribute
        // contains "1.3" as a substring, so every other generator value is read as version 6.
        int gVersion = 6; // - La révision de l'API utilisée du site de DVDFR
        String movieUrl = "http://www.dvdfr.com/api/dvd.php?id=[value]";
        formattedUrl = movieUrl.replace("[value]", encodeUrl(value));
        SAXBuilder sxb = new SAXBuilder();
        // Pas de chargement des entités externes
        sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
        try
        {
            URL url = new URL(formattedUrl);
            BufferedInputStream bis = new BufferedInputStream(url.openStream());
            // Because a Reader is passed to the builder, the bytes are decoded as ISO-8859-1 and
            // the encoding in the XML declaration is not used.
            InputStreamReader reader = new InputStreamReader(bis, "ISO-8859-1");
            Document document = sxb.build(reader);
            reader.close();
            Element racine = document.getRootElement();

            String generator = racine.getAttributeValue("generator");
            if (generator.contains("1.3"))
            {
                gVersion = 3;
            }
            
            switch(gVersion)
            {
                // Version 3 layout: flat titres_fr/titres_vo elements, a realisateurs list, and
                // every star counted as an actor. No release year is read, so anneeSortie keeps
                // the 0 set by loadNewMovie.
                case 3:
                    // Récupération du titre du film
                    titre = racine.getChildText("titres_fr");
                    titreOriginal = racine.getChildText("titres_vo");

                    // Récupération du ou des réalisateurs
                    XPath real = XPath.newInstance("realisateurs/realisateur");
                    ArrayList reals = (ArrayList) real.selectNodes(racine);

                    // Ajout de chaque réalisateurs dans la liste
                    for (int z = 0; z < reals.size(); z++)
                    {
                        Element el = (Element)reals.get(z);
                        realisateurs.add(el.getText());
                    }

                    // Récupération des acteurs
                    XPath act = XPath.newInstance("stars/star");
                    ArrayList acts = (ArrayList) act.selectNodes(racine);

                    // Ajout de chaque acteur dans la liste
                    for (int z = 0; z < acts.size(); z++)
                    {
                        Element el = (Element)acts.get(z);
                        acteurs.add(el.getText());
                    }
                    break;

                // Version 6 layout: nested titres, with directors and actors told apart by the
                // type attribute of each star.
                case 6:
                    // Récupération du titre du film
                    titre = racine.getChild("titres").getChildText("fr");
                    titreOriginal = racine.getChild("titres").getChildText("vo");

                    // Récupération du ou des réalisateurs
                    XPath real2 = XPath.newInstance("stars/star[@type='Réalisateur']");
                    ArrayList reals2 = (ArrayList) real2.selectNodes(racine);

                    // Ajout de chaque réalisateurs dans la liste
                    for (int z = 0; z < reals2.size(); z++)
                    {
                        Element el = (Element)reals2.get(z);
                        realisateurs.add(el.getText());
                    }

                    // Récupération des acteurs
                    XPath act2 = XPath.newInstance("stars/star[@type='Acteur']");
                    ArrayList acts2 = (ArrayList) act2.selectNodes(racine);

                    // Ajout de chaque acteur dans la liste
                    for (int z = 0; z < acts2.size(); z++)
                    {
                        Element el = (Element)acts2.get(z);
                        acteurs.add(el.getText());
                    }

                    // Récupération de l'année de sortie
                    String rec_sortie = racine.getChildText("sortie");
                    // Only the first four characters are kept, so "2004-05-12" gives 2004, and a
                    // shorter string is used whole. A non-numeric value throws
                    // NumberFormatException, which is not caught here.
                    anneeSortie = new Integer(rec_sortie.substring(0, Math.min(4, rec_sortie.length())));
                    break;
            }

            // Récupération du pays d'origine
            XPath orig = XPath.newInstance("listePays/pays");
            ArrayList origs = (ArrayList) orig.selectNodes(racine);

            // Ajout de chaque pays dans la liste
            for (int z = 0; z < origs.size(); z++)
            {
                Element el = (Element)origs.get(z);
                origines.add(el.getText());
            }

            // Récupération du ou des genres
            XPath gen = XPath.newInstance("categories/categorie");
            ArrayList gens = (ArrayList) gen.selectNodes(racine);

            for (int z = 0; z < gens.size(); z++)
            {
                Element el = (Element)gens.get(z);
                genres.add(el.getText());
            }

            // Récupération de la durée du film
            String rec_duree = racine.getChildText("duree");
            // An empty duration leaves duree at its previous value, which is 0 after loadNewMovie.
            if(!rec_duree.trim().equals(""))
                duree = new Integer(rec_duree);

            // Récupération de l'année de production
            anneeProduction = new Integer(racine.getChildText("annee"));

            // Récupération du synopsis
            synopsis = racine.getChildText("synopsis");

        }
        catch(JDOMException e)
        {
            // Values read before the failure stay set, and the rest keep their reset values.
            e.printStackTrace();
        }
        catch(UnknownHostException e1)
        {
            // The search list is replaced by a single message row. No movie fields have been read
            // at this point, so they keep their reset values.
            listeReponses = new Object[1][];
            listeReponses[0] = new Object[] {"", "Erreur de connexion au site web"};
            // - Affichage d'une fenêtre indiquant que le serveur ne répond pas
            JOptionPane.showMessageDialog(MainGui.desktop,
                    MessagesCommons.getString("window.messages.unknownhost"),
                    MessagesCommons.getString("window.messages.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // - Affichage d'une fenêtre indiquant que le site ne répond pas
            JOptionPane.showMessageDialog(MainGui.desktop,
                    MessagesCommons.getString("window.messages.unknownhost"),
                    MessagesCommons.getString("window.messages.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Nothing to fetch here, because loadMovie fills acteurs.
     */
    protected void loadActors(String url)
    {
        // Rien à faire, les acteurs sont chargés avec le film
    }
}

-- Schema of the film collection (MariaDB). Column orders are those the program's INSERTs use.
-- Loading it again keeps the stored data.

CREATE TABLE IF NOT EXISTS divx (
  id_film INT NOT NULL PRIMARY KEY,
  titre VARCHAR(255) NOT NULL,
  sous_titre VARCHAR(255) NOT NULL DEFAULT '',
  annee INT NOT NULL DEFAULT 0,
  resume TEXT,
  duree INT NOT NULL DEFAULT 0,
  cd INT NOT NULL DEFAULT 1
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS acteurs (
  id_acteur INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  acteur VARCHAR(255) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS realisateurs (
  id_realisateur INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  realisateur VARCHAR(255) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS genres (
  id_genre INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  genre VARCHAR(255) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS origines (
  id_origine INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  origine VARCHAR(255) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- A film's links go with the film; a linked actor, director, genre or origin cannot be deleted.
CREATE TABLE IF NOT EXISTS divxacteurs (
  id_film INT NOT NULL,
  id_acteur INT NOT NULL,
  PRIMARY KEY (id_film, id_acteur),
  FOREIGN KEY (id_film) REFERENCES divx (id_film) ON DELETE CASCADE,
  FOREIGN KEY (id_acteur) REFERENCES acteurs (id_acteur)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS divxrealisateurs (
  id_film INT NOT NULL,
  id_realisateur INT NOT NULL,
  PRIMARY KEY (id_film, id_realisateur),
  FOREIGN KEY (id_film) REFERENCES divx (id_film) ON DELETE CASCADE,
  FOREIGN KEY (id_realisateur) REFERENCES realisateurs (id_realisateur)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS divxgenres (
  id_film INT NOT NULL,
  id_genre INT NOT NULL,
  PRIMARY KEY (id_film, id_genre),
  FOREIGN KEY (id_film) REFERENCES divx (id_film) ON DELETE CASCADE,
  FOREIGN KEY (id_genre) REFERENCES genres (id_genre)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS divxorigines (
  id_film INT NOT NULL,
  id_origine INT NOT NULL,
  PRIMARY KEY (id_film, id_origine),
  FOREIGN KEY (id_film) REFERENCES divx (id_film) ON DELETE CASCADE,
  FOREIGN KEY (id_origine) REFERENCES origines (id_origine)
) ENGINE=InnoDB;

-- Origin names of the web sites, related to a stored origin
CREATE TABLE IF NOT EXISTS weborigins (
  web VARCHAR(255) NOT NULL PRIMARY KEY,
  id_origine INT NOT NULL,
  FOREIGN KEY (id_origine) REFERENCES origines (id_origine)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Id 1 is the program's UNKNOWN, which every new film starts with.
INSERT IGNORE INTO realisateurs VALUES (1, 'Inconnu');
INSERT IGNORE INTO genres VALUES (1, 'Inconnu');
INSERT IGNORE INTO origines VALUES (1, 'Inconnue');

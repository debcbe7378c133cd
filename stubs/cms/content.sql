-- content.sqlite: the members' area and the event's files (DataBaseHelperContent).
CREATE TABLE members (firstname TEXT, lastname TEXT, email TEXT, id INTEGER PRIMARY KEY, chatID TEXT, login TEXT,
	passcode TEXT, delegateID INTEGER, token TEXT, company TEXT, userType TEXT);
CREATE TABLE memberAgenda (chatID TEXT, agendaID INTEGER);
-- every file the event uses: home frames, floor plans (names with 'plan'), agenda images, PDF documents
CREATE TABLE images (name TEXT);

INSERT INTO members VALUES ('Jane', 'Doe', 'jane.doe@example.com', 1, 'jdoe@localhost', 'jdoe', 'pass1', 501, 'tok1jane',
	'Acme Ltd', 'member');
INSERT INTO memberAgenda VALUES ('jdoe@localhost', 1), ('jdoe@localhost', 2);
INSERT INTO images VALUES ('frame_1.png'), ('frame_2.png'), ('plan_ground.png'), ('plan_first.png'), ('agenda_day1.png'),
	('abstract_book.pdf'), ('brochure_2026.pdf'), ('presentation_guide.pdf'), ('journal_june.pdf');

-- database.sqlite: events, their home and pages, users, personal agendas and meetings (DataBaseHelperNEW).
-- Column order matters where the app reads whole rows: events (getWelcomeInfo) and pages (getPageText).
-- Times are 'yyyy-MM-dd HH:mm:ss'.
CREATE TABLE events (id INTEGER PRIMARY KEY, title TEXT, venue TEXT, twitter TEXT, startDate TEXT, endDate TEXT,
	facebook TEXT, logo TEXT, web TEXT, feedback TEXT);
CREATE TABLE backgrounds (id INTEGER PRIMARY KEY, eventID INTEGER, image TEXT);
CREATE TABLE sidemenu (id INTEGER PRIMARY KEY, eventID INTEGER, label TEXT, position INTEGER);
CREATE TABLE pages (id INTEGER PRIMARY KEY, parentID INTEGER, eventID INTEGER, title TEXT, text TEXT, image TEXT,
	link TEXT, speaker TEXT, position INTEGER, type TEXT, status INTEGER, created TEXT, updated TEXT,
	endTime TEXT, startTime TEXT, place TEXT);
CREATE TABLE users (firstname TEXT, lastname TEXT, email TEXT, id INTEGER PRIMARY KEY, chatID TEXT, login TEXT,
	passcode TEXT, delegateID INTEGER, token TEXT, company TEXT, userType TEXT, eventID INTEGER,
	chatDisplay INTEGER DEFAULT 0, registrationStatus INTEGER DEFAULT 0, chatRegistered INTEGER DEFAULT 0);
CREATE TABLE personalAgenda (bcID INTEGER, pageID INTEGER);
CREATE TABLE meetings (id INTEGER PRIMARY KEY, startTime TEXT, endTime TEXT, status TEXT, place TEXT,
	originID INTEGER, approverID INTEGER);

INSERT INTO events VALUES (1, 'Leadership Forum 2026', 'Trumpington Street, Cambridge', 'https://twitter.example/forum26',
	'2026-06-11', '2026-06-12', 'https://facebook.example/forum26', 'logo.png', 'https://forum.example/',
	'https://forum.example/feedback');
INSERT INTO backgrounds (eventID, image) VALUES (1, 'frame_1.png'), (1, 'frame_2.png');
INSERT INTO sidemenu (eventID, label, position) VALUES (1, 'Agenda', 1), (1, 'Calendar', 2),
	(1, 'General Information', 3), (1, 'Feedback', 4), (1, 'Business', 5), (1, 'Maps', 6), (1, 'Notes', 7),
	(1, 'Documents', 8), (1, 'Speakers', 9), (1, 'CJBS', 10);
INSERT INTO pages (id, parentID, eventID, title, text, position, startTime, endTime, place) VALUES
	(2, 0, 1, 'Programme', 'The two days at a glance.', 1, NULL, NULL, NULL),
	(4, 0, 1, 'Speakers', 'Who speaks.', 2, NULL, NULL, NULL),
	(10, 0, 1, 'Agenda', 'Sessions of the forum.', 3, NULL, NULL, NULL),
	(11, 0, 1, 'General Information', 'Registration opens at 8:00 in the foyer. Wi-Fi: forum26.', 4, NULL, NULL, NULL),
	(18, 0, 1, 'CJBS', 'The business school hosts the forum.', 5, NULL, NULL, NULL),
	(41, 0, 1, 'Calendar of Events', 'Around the forum.', 6, NULL, NULL, NULL),
	(101, 10, 1, 'Opening keynote', 'Why leaders listen.', 1, '2026-06-11 09:00:00', '2026-06-11 10:00:00', 'Main Hall'),
	(102, 10, 1, 'Markets after the storm', 'A panel chaired by Sean O''Neil.', 2, '2026-06-11 11:30:00', '2026-06-11 12:30:00', 'Room 2'),
	(103, 10, 1, 'Closing address', 'What we take home.', 3, '2026-06-12 16:00:00', '2026-06-12 16:45:00', 'Main Hall'),
	(201, 2, 1, 'Day one', 'Keynote, panels, dinner.', 1, '2026-06-11 09:00:00', '2026-06-11 22:00:00', 'Main Hall'),
	(202, 2, 1, 'Day two', 'Workshops and the closing address.', 2, '2026-06-12 09:00:00', '2026-06-12 17:00:00', 'Main Hall'),
	(401, 4, 1, 'Ada Byron', 'Mathematician.', 1, NULL, NULL, NULL),
	(402, 4, 1, 'Sean O''Neil', 'Economist.', 2, NULL, NULL, NULL),
	(403, 4, 1, 'Grace Brewster', 'Engineer.', 3, NULL, NULL, NULL),
	(411, 41, 1, 'Welcome reception', 'Drinks in the courtyard.', 1, '2026-06-10 18:00:00', '2026-06-10 20:00:00', 'Courtyard'),
	(412, 41, 1, 'Forum dinner', 'Dinner in the great hall.', 2, '2026-06-11 19:30:00', '2026-06-11 22:00:00', 'Great Hall');
INSERT INTO users (firstname, lastname, email, id, chatID, login, passcode, delegateID, token, company, userType, eventID)
	VALUES ('Jane', 'Doe', 'jane.doe@example.com', 1, 'jdoe@localhost', 'jdoe', 'pass1', 501, 'tok1jane', 'Acme Ltd', 'delegate', 1),
	('Sean', 'O''Neil', 'sean.oneil@example.com', 2, 'soneil@localhost', 'soneil', 'pass2', 502, 'tok2sean', 'Widget plc', 'speaker', 1);
INSERT INTO personalAgenda VALUES (1, 101), (1, 102), (2, 102);
INSERT INTO meetings VALUES (901, '2026-06-11 14:00:00', '2026-06-11 14:30:00', 'accepted', 'Meeting Room 1', 1, 2),
	(902, '2026-06-12 11:00:00', '2026-06-12 11:30:00', 'accepted', 'Lounge', 2, 1);

-- MHL_Content.sqlite: the members' agenda (DataBaseHelper).
CREATE TABLE agenda (id INTEGER PRIMARY KEY, startTime TEXT, endTime TEXT, date TEXT, type TEXT, title TEXT);

INSERT INTO agenda VALUES (1, '08:30', '09:00', '11 June 2026', 'session', 'Members'' breakfast'),
	(2, '13:00', '14:00', '12 June 2026', 'session', 'Members'' lunch');

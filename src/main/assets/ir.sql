-- IR code library (assets/ir.db is built from this file:
--   python3 -c "import sqlite3; c=sqlite3.connect('ir.db'); c.executescript(open('ir.sql',encoding='utf-8').read()); c.commit()"
-- run in src/main/assets after deleting the old ir.db).
-- AssetsDatabaseManager copies ir.db to /data/data/<package>/database/ir.db on first start.
--
-- device_id: 1 air conditioner (AC), 2 TV, 3 set-top box (STB), 4 DVD, 5 fan (FAN),
--            6 air purifier (ACL), 7 IPTV (iptv).
-- brands:  one row per brand and device type; model_list holds the model codes (model.m_code)
--          each followed by a comma, model_q how many there are.
-- model:   m_format_id is the fid of the model's format (formats.fid, same device_id);
--          m_key_squency is the AC code mode (14, 3000 or 15000), 0 for other devices.
-- formats: format_string is the comma-separated template of the command; c3rv lists the
--          template slots a code line fills, as "start-count|" entries; matchs is the
--          comma-separated hex pattern compared with a learned code (bytes 32..33 = length).
-- Code files on the IR code server, /server/<TYPE>/codes/<fid>.txt: one line per key
-- (TV and DVD 38 lines, STB and FAN 8, ACL and IPTV 12; AC: as many lines as m_key_squency),
-- each line as many comma-separated tokens as the c3rv counts add up to.
-- kongtiaokey: last AC state per device (yemianid = the device's id), written by the app.
-- IpCameraUid: IP camera UIDs added from the camera search, written by the app.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE brands (id INTEGER PRIMARY KEY, device_id INTEGER, brandname TEXT, model_q INTEGER, model_list TEXT);
CREATE TABLE model (id INTEGER PRIMARY KEY, device_id INTEGER, m_code TEXT, m_label TEXT, m_search_string TEXT, m_format_id TEXT, m_keyfile TEXT, m_key_squency INTEGER);
CREATE TABLE formats (id INTEGER PRIMARY KEY, fid INTEGER, device_id INTEGER, format_name TEXT, format_string TEXT, c3rv TEXT, matchs TEXT);
CREATE TABLE kongtiaokey (yemianid INTEGER PRIMARY KEY, cOnoff INTEGER, cMode INTEGER, cTemp INTEGER, cWind INTEGER, cWinddir INTEGER, cKey INTEGER);
CREATE TABLE IpCameraUid (Uid TEXT);

INSERT INTO brands VALUES (1, 1, '格力', 2, '1001,1002,');
INSERT INTO brands VALUES (2, 1, '美的', 1, '1003,');
INSERT INTO brands VALUES (3, 1, '海尔', 1, '1004,');
INSERT INTO brands VALUES (4, 2, '长虹', 1, '2001,');
INSERT INTO brands VALUES (5, 2, '海信', 2, '2002,2003,');
INSERT INTO brands VALUES (6, 2, 'TCL', 1, '2004,');
INSERT INTO brands VALUES (7, 2, '创维', 1, '2005,');
INSERT INTO brands VALUES (8, 3, '华为', 1, '3001,');
INSERT INTO brands VALUES (9, 3, '中兴', 1, '3002,');
INSERT INTO brands VALUES (10, 4, '先科', 1, '4001,');
INSERT INTO brands VALUES (11, 5, '美的', 1, '5001,');
INSERT INTO brands VALUES (12, 5, '艾美特', 1, '5002,');
INSERT INTO brands VALUES (13, 6, '飞利浦', 1, '6001,');
INSERT INTO brands VALUES (14, 7, '小米', 1, '7001,');

INSERT INTO model VALUES (1, 1, '1001', '格力 1', 'gl', '101', '101.txt', 14);
INSERT INTO model VALUES (2, 1, '1002', '格力 2', 'gl', '102', '102.txt', 3000);
INSERT INTO model VALUES (3, 1, '1003', '美的 1', 'md', '101', '101.txt', 14);
INSERT INTO model VALUES (4, 1, '1004', '海尔 1', 'he', '102', '102.txt', 3000);
INSERT INTO model VALUES (5, 2, '2001', '长虹 1', 'ch', '201', '201.txt', 0);
INSERT INTO model VALUES (6, 2, '2002', '海信 1', 'hx', '202', '202.txt', 0);
INSERT INTO model VALUES (7, 2, '2003', '海信 2', 'hx', '203', '203.txt', 0);
INSERT INTO model VALUES (8, 2, '2004', 'TCL 1', 'tcl', '201', '201.txt', 0);
INSERT INTO model VALUES (9, 2, '2005', '创维 1', 'cw', '203', '203.txt', 0);
INSERT INTO model VALUES (10, 3, '3001', '华为 1', 'hw', '301', '301.txt', 0);
INSERT INTO model VALUES (11, 3, '3002', '中兴 1', 'zx', '301', '301.txt', 0);
INSERT INTO model VALUES (12, 4, '4001', '先科 1', 'xk', '401', '401.txt', 0);
INSERT INTO model VALUES (13, 5, '5001', '美的 1', 'md', '501', '501.txt', 0);
INSERT INTO model VALUES (14, 5, '5002', '艾美特 1', 'amt', '501', '501.txt', 0);
INSERT INTO model VALUES (15, 6, '6001', '飞利浦 1', 'flp', '601', '601.txt', 0);
INSERT INTO model VALUES (16, 7, '7001', '小米 1', 'xm', '701', '701.txt', 0);

INSERT INTO formats VALUES (1, 101, 1, 'AC format 101', '26,00,2F,94,F9,5E,C3,28,8D,F2,57,BC,21,86,EB,50', '6-4|12-2|', 'A5,4D,CA,18,25,30,BB,1D,6D,13,2C,DE,D6,23,7B,2E,D9,1E,3F,72,1F,CB,19,71,17,44,94,D6,49,3C,9D,5C,00,30,34,60,BE,31,20,1E,69,FE,DA,A0,EE,E8,B9,99');
INSERT INTO formats VALUES (2, 102, 1, 'AC format 102', '26,00,32,98,FE,64,CA,30,96,FC,62,C8,2E,94,FA,60', '6-4|12-2|', '7F,5C,7C,29,99,FD,AF,E5,93,25,3C,D6,54,AF,4D,FA,D7,14,27,A0,AE,B3,FE,E9,23,2F,8A,F2,21,1F,9E,E4,00,30,91,C5,B1,0B,EC,B5,56,3B,FC,1E,6F,93,42,7E');
INSERT INTO formats VALUES (3, 201, 2, 'TV format 201', '26,00,5B,24,ED,B6,7F,48,11,DA,A3,6C,35,FE,C7,90', '6-4|12-2|', 'CB,C8,FE,29,55,E5,CD,8E,46,DC,8E,D4,B7,C2,76,4D,2A,5A,4D,76,77,06,F8,5D,86,90,02,4A,D6,BD,A3,40,00,30,1B,E9,C8,CB,CC,C9,35,F6,CD,1F,61,22,6A,E1');
INSERT INTO formats VALUES (4, 202, 2, 'TV format 202', '26,00,5E,28,F2,BC,86,50,1A,E4,AE,78,42,0C,D6,A0', '6-4|12-2|', '53,38,AE,1A,34,00,4D,33,BA,0D,24,6A,C0,4C,81,B1,BA,F2,3E,3B,F9,EE,F5,F7,9F,2B,49,34,AF,87,F5,52,00,30,0B,69,B9,4B,0D,98,2E,85,BB,55,B6,72,A8,72');
INSERT INTO formats VALUES (5, 203, 2, 'TV format 203', '26,00,61,2C,F7,C2,8D,58,23,EE,B9,84,4F,1A,E5,B0', '6-4|12-2|', '63,7A,CD,74,66,FC,B6,0E,0E,8F,F1,84,63,B0,E4,B2,BA,29,70,34,74,F0,64,AC,68,F7,00,F5,B0,2B,3D,C6,00,30,66,F4,5B,DE,AA,2C,CA,ED,CD,2B,51,57,41,0E');
INSERT INTO formats VALUES (6, 301, 3, 'STB format 301', '26,00,87,B4,E1,0E,3B,68,95,C2,EF,1C,49,76,A3,D0', '6-4|12-2|', '4D,EE,4A,F2,B3,4F,43,0A,07,34,47,DE,63,6C,0E,80,6C,95,7B,A6,84,D6,43,1F,B5,EA,D7,42,4D,09,E1,5D,00,30,02,4C,58,48,F2,3D,1F,A6,F7,36,1D,7F,61,8D');
INSERT INTO formats VALUES (7, 401, 4, 'DVD format 401', '26,00,B3,44,D5,66,F7,88,19,AA,3B,CC,5D,EE,7F,10', '6-4|12-2|', '15,32,E7,0E,20,E2,A6,66,8D,E7,F4,7E,84,67,E5,46,D5,3E,C8,E2,A1,25,7B,DB,25,6C,9B,3E,4F,BB,49,81,00,30,46,EF,70,30,CB,F9,53,72,52,DC,CE,AD,D7,64');
INSERT INTO formats VALUES (8, 501, 5, 'FAN format 501', '26,00,DF,D4,C9,BE,B3,A8,9D,92,87,7C,71,66,5B,50', '6-4|12-2|', 'B6,A3,2F,BB,09,AD,EA,E1,09,C4,A9,97,20,39,75,35,2B,87,8B,14,5C,8A,42,D8,84,CF,4C,FD,A7,2D,8E,1D,00,30,5D,D9,25,89,08,2D,85,2A,71,22,87,3E,E8,05');
INSERT INTO formats VALUES (9, 601, 6, 'ACL format 601', '26,00,0B,64,BD,16,6F,C8,21,7A,D3,2C,85,DE,37,90', '6-4|12-2|', 'AD,D5,89,42,16,7A,38,52,86,19,5C,67,9F,9C,69,94,E4,5B,8A,B1,09,80,12,07,09,61,F3,7D,E4,36,DD,FD,00,30,C9,9D,6E,75,AF,65,47,CF,B1,1B,42,07,24,82');
INSERT INTO formats VALUES (10, 701, 7, 'IPTV format 701', '26,00,37,F4,B1,6E,2B,E8,A5,62,1F,DC,99,56,13,D0', '6-4|12-2|', 'DC,53,1C,2B,C3,90,7C,96,17,EB,5E,50,89,E4,01,86,BA,A8,A5,7D,11,9E,6F,B6,5D,00,AB,C3,2A,F3,8E,66,00,30,7F,02,2E,87,2D,49,CC,15,C9,0B,99,9B,77,2B');

-- 省市：parentid 为 0 的是省，其余为省下的城市
CREATE TABLE province_city (id INTEGER PRIMARY KEY, name TEXT, parentid INTEGER);
INSERT INTO province_city VALUES (1, '北京市', 0);
INSERT INTO province_city VALUES (2, '上海市', 0);
INSERT INTO province_city VALUES (3, '广东省', 0);
INSERT INTO province_city VALUES (101, '北京', 1);
INSERT INTO province_city VALUES (201, '上海', 2);
INSERT INTO province_city VALUES (301, '广州', 3);
INSERT INTO province_city VALUES (302, '深圳', 3);

-- 选项名：foodid 0 为“不限”；parent 为所属的选项组（wage 月薪、education 学历、welfare 福利）
CREATE TABLE food (foodid INTEGER, foodname TEXT, parent TEXT);
INSERT INTO food VALUES (0, '不限', '0');
INSERT INTO food VALUES (1, '1000元以下', 'wage');
INSERT INTO food VALUES (2, '1000-2000元', 'wage');
INSERT INTO food VALUES (3, '2000-3000元', 'wage');
INSERT INTO food VALUES (4, '3000-5000元', 'wage');
INSERT INTO food VALUES (5, '5000元以上', 'wage');
INSERT INTO food VALUES (11, '初中', 'education');
INSERT INTO food VALUES (12, '高中', 'education');
INSERT INTO food VALUES (13, '中专', 'education');
INSERT INTO food VALUES (14, '大专', 'education');
INSERT INTO food VALUES (15, '本科', 'education');
INSERT INTO food VALUES (21, '包吃', 'welfare');
INSERT INTO food VALUES (22, '包住', 'welfare');
INSERT INTO food VALUES (23, '五险一金', 'welfare');
INSERT INTO food VALUES (24, '周末双休', 'welfare');
INSERT INTO food VALUES (25, '交通补贴', 'welfare');
INSERT INTO food VALUES (26, '年终奖', 'welfare');

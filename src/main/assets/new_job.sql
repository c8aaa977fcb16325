-- 职位分类：parentid 为 0 的是大类，其余为大类下的职位；每个大类有一行“全部”
CREATE TABLE new_jobs (id INTEGER PRIMARY KEY, name TEXT, parentid INTEGER, sort_id INTEGER);
INSERT INTO new_jobs VALUES (1, '餐饮', 0, 1);
INSERT INTO new_jobs VALUES (2, '销售', 0, 2);
INSERT INTO new_jobs VALUES (3, '教育', 0, 3);
INSERT INTO new_jobs VALUES (4, '普工物流', 0, 4);
INSERT INTO new_jobs VALUES (10, '全部', 1, 0);
INSERT INTO new_jobs VALUES (11, '服务员', 1, 1);
INSERT INTO new_jobs VALUES (12, '收银员', 1, 2);
INSERT INTO new_jobs VALUES (13, '厨师', 1, 3);
INSERT INTO new_jobs VALUES (20, '全部', 2, 0);
INSERT INTO new_jobs VALUES (21, '促销员', 2, 1);
INSERT INTO new_jobs VALUES (22, '电话销售', 2, 2);
INSERT INTO new_jobs VALUES (30, '全部', 3, 0);
INSERT INTO new_jobs VALUES (31, '家教', 3, 1);
INSERT INTO new_jobs VALUES (40, '全部', 4, 0);
INSERT INTO new_jobs VALUES (41, '普工', 4, 1);
INSERT INTO new_jobs VALUES (42, '快递员', 4, 2);

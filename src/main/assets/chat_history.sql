-- 聊天记录：新装的应用没有记录
CREATE TABLE chat_history (user_id TEXT, other_id TEXT, message TEXT, type TEXT, pic TEXT, talk_detail TEXT);

-- The content database: run once by ActiveAndroid when it first creates the database.
CREATE TABLE SubCategory (Id INTEGER PRIMARY KEY, topic_id INTEGER, cat_id INTEGER, name TEXT, image TEXT,
    num_lesson TEXT);
CREATE TABLE Lesson (Id INTEGER PRIMARY KEY, topic_id INTEGER, cat_id INTEGER, sub_id INTEGER, title TEXT,
    content TEXT, mp3 TEXT, mp3_cache TEXT, mp4 TEXT, youtube TEXT, image TEXT, arr_audio TEXT,
    question_title TEXT, question_number INTEGER, question_content TEXT, isCompleted INTEGER DEFAULT 0,
    isLiked INTEGER DEFAULT 0);
CREATE TABLE Words (Id INTEGER PRIMARY KEY, title TEXT, title_audio TEXT, kype TEXT, sumary TEXT,
    sumary_audio TEXT, content TEXT, isLiked INTEGER DEFAULT 0, isCompleted INTEGER DEFAULT 0);
CREATE TABLE Idiom (Id INTEGER PRIMARY KEY, title TEXT, content TEXT, isLiked INTEGER DEFAULT 0,
    isCompleted INTEGER DEFAULT 0);
CREATE TABLE Video (Id INTEGER PRIMARY KEY, channel_id INTEGER, topic_id INTEGER, title TEXT, sub_title TEXT,
    image TEXT, mp3 TEXT, mp4 TEXT, vkey TEXT, time INTEGER, num_view INTEGER, num_like INTEGER,
    isCompleted INTEGER, isLiked INTEGER, permission INTEGER);
CREATE TABLE QuizTopic (Id INTEGER PRIMARY KEY, name TEXT, "desc" TEXT);
CREATE TABLE QuizGame (Id INTEGER PRIMARY KEY, q_num INTEGER, level TEXT, "desc" TEXT, isCompleted INTEGER DEFAULT 0,
    num_result INTEGER DEFAULT 0, quiz_topic_id INTEGER, q_title TEXT, q_type TEXT, q_content TEXT);

-- Interview topics (topic 1, category 6) and the ESL Course topics (topic 1, category 1).

-- Lessons of those topics.

-- Words for speaking.

-- Idioms and phrases.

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
INSERT INTO Words (Id, title, title_audio, kype, sumary, sumary_audio, content) VALUES
(1, 'achieve', 'words/achieve.mp3', 'v', 'to succeed in doing something after working for it', 'words/achieve_sum.mp3',
 '<p><b>Examples</b></p><ul><li>I achieved every sales target last year.</li><li>What would you like to achieve in this role?</li></ul>'),
(2, 'confident', 'words/confident.mp3', 'adj', 'sure of your own abilities', 'words/confident_sum.mp3',
 '<p><b>Examples</b></p><ul><li>I am confident that I can lead this project.</li><li>Speak slowly and sound confident.</li></ul>'),
(3, 'contribute', 'words/contribute.mp3', 'v', 'to give your work or ideas to help something succeed', 'words/contribute_sum.mp3',
 '<p><b>Examples</b></p><ul><li>I can contribute my experience in customer service.</li><li>Everyone on the team contributes ideas.</li></ul>'),
(4, 'deadline', 'words/deadline.mp3', 'n', 'the time by which a piece of work must be finished', 'words/deadline_sum.mp3',
 '<p><b>Examples</b></p><ul><li>I have never missed a deadline.</li><li>How do you work under a tight deadline?</li></ul>'),
(5, 'improve', 'words/improve.mp3', 'v', 'to make something better', 'words/improve_sum.mp3',
 '<p><b>Examples</b></p><ul><li>I took a course to improve my writing.</li><li>We improved the process and saved time.</li></ul>'),
(6, 'reliable', 'words/reliable.mp3', 'adj', 'able to be trusted to do what is expected', 'words/reliable_sum.mp3',
 '<p><b>Examples</b></p><ul><li>My last manager said I was very reliable.</li><li>A reliable worker arrives on time.</li></ul>');

-- Idioms and phrases.
INSERT INTO Idiom (Id, title, content) VALUES
(1, 'a team player', '<p><a href="idioms/team_player.mp3">a team player</a>: someone who works well with other people.</p>
<p>Example: <a href="idioms/team_player_ex.mp3">I am a team player and I like sharing ideas.</a></p>'),
(2, 'think outside the box', '<p><a href="idioms/outside_the_box.mp3">think outside the box</a>: to think in a new and creative way.</p>
<p>Example: <a href="idioms/outside_the_box_ex.mp3">We had to think outside the box to cut costs.</a></p>'),
(3, 'hit the ground running', '<p><a href="idioms/ground_running.mp3">hit the ground running</a>: to start a new job quickly and well.</p>
<p>Example: <a href="idioms/ground_running_ex.mp3">With my training, I can hit the ground running.</a></p>'),
(4, 'go the extra mile', '<p><a href="idioms/extra_mile.mp3">go the extra mile</a>: to do more than people expect.</p>
<p>Example: <a href="idioms/extra_mile_ex.mp3">I always go the extra mile for my customers.</a></p>'),
(5, 'learn the ropes', '<p><a href="idioms/learn_ropes.mp3">learn the ropes</a>: to learn how to do a job.</p>
<p>Example: <a href="idioms/learn_ropes_ex.mp3">It took me two weeks to learn the ropes.</a></p>'),
(6, 'on the same page', '<p><a href="idioms/same_page.mp3">on the same page</a>: agreeing about what to do.</p>
<p>Example: <a href="idioms/same_page_ex.mp3">A short meeting keeps everyone on the same page.</a></p>');

SET NAMES utf8mb4;

-- proposals (projects)
CREATE TABLE proposal_t (
  proposal_id varchar(40) NOT NULL PRIMARY KEY,
  faculty_id varchar(20),
  track varchar(100),
  objectives text,
  abstract text,
  title varchar(255),
  semester varchar(10),
  tools text,
  is_allocated char(1) NOT NULL DEFAULT '0',
  is_frozen char(1) NOT NULL DEFAULT '0'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- students
CREATE TABLE student_t (
  student_id varchar(20) NOT NULL PRIMARY KEY,
  f_name varchar(30),
  l_name varchar(30),
  track varchar(100),
  email varchar(100),
  semester varchar(10),
  project_id varchar(40) NULL,
  password varchar(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- faculty
CREATE TABLE faculty_t (
  faculty_id varchar(20) NOT NULL PRIMARY KEY,
  f_name varchar(30),
  l_name varchar(30),
  track varchar(100),
  affiliation varchar(100),
  email varchar(100),
  password varchar(64),
  is_coordinator char(1) NOT NULL DEFAULT '0'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- key/value settings
CREATE TABLE constants_t (
  const_id varchar(50) NOT NULL PRIMARY KEY,
  const_value varchar(100) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- settings per semester
CREATE TABLE semester_history_t (
  semester varchar(10) NOT NULL PRIMARY KEY,
  deliv_due_date varchar(20),
  grades_due_date varchar(20),
  senior_date varchar(20),
  s1_rubric_id varchar(40),
  s2_rubric_id varchar(40),
  map1_id varchar(40),
  map2_id varchar(40)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- rubrics
CREATE TABLE rubric_t (
  rubric_id varchar(40) NOT NULL PRIMARY KEY,
  description varchar(255),
  semester varchar(10)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- rubric items
CREATE TABLE rubric_item_t (
  item_id varchar(50) NOT NULL PRIMARY KEY,
  item_name varchar(100),
  rubric_id varchar(40),
  description text,
  max_grade int,
  KEY (rubric_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- grade categories of a rubric item
CREATE TABLE grade_value_t (
  rubric_item_id varchar(50) NOT NULL,
  grade_name varchar(20) NOT NULL,
  min_value int,
  max_value int,
  description text,
  PRIMARY KEY (rubric_item_id, grade_name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- student grades per rubric item
CREATE TABLE grades_t (
  grade_id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
  student_id varchar(20),
  rubric_item_id varchar(50),
  senior_type char(1),
  semester varchar(10),
  advisor_grade float NOT NULL DEFAULT 0,
  examiner1_grade float NOT NULL DEFAULT 0,
  examiner2_grade float NOT NULL DEFAULT 0,
  UNIQUE KEY (student_id, rubric_item_id, senior_type, semester),
  KEY (rubric_item_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- examiner comments
CREATE TABLE examiner_comments_t (
  project_id varchar(40) NOT NULL,
  examiner_id varchar(20) NOT NULL,
  senior_type char(1) NOT NULL,
  comments text,
  PRIMARY KEY (project_id, examiner_id, senior_type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- exam schedules
CREATE TABLE schedule_t (
  sched_id varchar(40) NOT NULL PRIMARY KEY,
  semester varchar(10),
  rooms int,
  slots int,
  is_visible char(1) NOT NULL DEFAULT '0'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- schedule slots
CREATE TABLE schedule_slot_t (
  id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sched_id varchar(40),
  time_slot_id varchar(5),
  room_id varchar(5),
  examiner1_id varchar(20) NULL,
  examiner2_id varchar(20) NULL,
  project_id varchar(40) NULL,
  senior_type char(1) NULL,
  UNIQUE KEY (sched_id, time_slot_id, room_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- uploaded deliverables
CREATE TABLE deliverables_t (
  id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
  project_id varchar(40),
  senior_type varchar(2),
  file_name varchar(255),
  file_content longblob,
  file_length varchar(20),
  part varchar(100),
  KEY (project_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- assessment sheets
CREATE TABLE assessment_sheet_t (
  assess_id varchar(40) NOT NULL PRIMARY KEY,
  description varchar(255),
  semester varchar(10),
  senior_type char(1)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- outcome items of an assessment sheet
CREATE TABLE outcome_item_t (
  outcome_id varchar(50) NOT NULL PRIMARY KEY,
  item_name varchar(100),
  assess_id varchar(40),
  item_desc text,
  KEY (assess_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- assessment/rubric mappings
CREATE TABLE assess_rubric_mapping_t (
  mapping_id varchar(40) NOT NULL PRIMARY KEY,
  mapping_desc varchar(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- outcome to rubric item weights
CREATE TABLE outcome_mapping_t (
  outcome_mapping_id varchar(60) NOT NULL PRIMARY KEY,
  outcome_id varchar(50),
  mapping_id varchar(40),
  rubric_item_id varchar(50),
  weight double,
  semester varchar(10),
  KEY (mapping_id),
  KEY (outcome_id),
  KEY (rubric_item_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DELIMITER //

-- the next id with this prefix, after the last number used (e.g. 2015-sp-r-001)
CREATE FUNCTION next_id(p_prefix varchar(30), p_last int)
RETURNS varchar(40) DETERMINISTIC NO SQL
  RETURN CONCAT(p_prefix, LPAD(IFNULL(p_last, 0) + 1, 3, '0')) //

-- new proposal in the given semester; returns its id
CREATE FUNCTION insert_proposal2(p_faculty_id varchar(20), p_objectives text, p_abstract text,
    p_track varchar(100), p_title varchar(255), p_tools text, p_semester varchar(10))
RETURNS varchar(40) NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
  DECLARE v_prefix varchar(30) DEFAULT CONCAT(p_semester, '-p-');
  DECLARE v_id varchar(40);
  SET v_id = next_id(v_prefix, (SELECT MAX(CAST(SUBSTRING_INDEX(proposal_id, '-', -1) AS UNSIGNED))
    FROM proposal_t WHERE LEFT(proposal_id, CHAR_LENGTH(v_prefix)) = v_prefix));
  INSERT INTO proposal_t (proposal_id, faculty_id, track, objectives, abstract, title, semester, tools, is_allocated, is_frozen)
    VALUES (v_id, p_faculty_id, p_track, p_objectives, p_abstract, p_title, p_semester, p_tools, '0', '0');
  RETURN v_id;
END //

-- new proposal in the proposal semester; returns its id
CREATE FUNCTION insert_proposal(p_faculty_id varchar(20), p_objectives text, p_abstract text,
    p_track varchar(100), p_title varchar(255), p_tools text)
RETURNS varchar(40) NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
  RETURN insert_proposal2(p_faculty_id, p_objectives, p_abstract, p_track, p_title, p_tools,
    (SELECT const_value FROM constants_t WHERE const_id = 'proposal_semester'));
END //

-- new deliverable; returns its id
CREATE FUNCTION insert_deliverable(p_project_id varchar(40), p_senior_type varchar(2), p_file_name varchar(255),
    p_content longblob, p_file_length varchar(20), p_part varchar(100))
RETURNS varchar(20) NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
  INSERT INTO deliverables_t (project_id, senior_type, file_name, file_content, file_length, part)
    VALUES (p_project_id, p_senior_type, p_file_name, p_content, p_file_length, p_part);
  RETURN CAST(LAST_INSERT_ID() AS CHAR);
END //

-- new rubric in the current semester; returns its id
CREATE FUNCTION insert_rubric(p_desc varchar(255))
RETURNS varchar(40) NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
  DECLARE v_sem varchar(10) DEFAULT (SELECT const_value FROM constants_t WHERE const_id = 'curr_semester');
  DECLARE v_prefix varchar(30) DEFAULT CONCAT(v_sem, '-r-');
  DECLARE v_id varchar(40);
  SET v_id = next_id(v_prefix, (SELECT MAX(CAST(SUBSTRING_INDEX(rubric_id, '-', -1) AS UNSIGNED))
    FROM rubric_t WHERE LEFT(rubric_id, CHAR_LENGTH(v_prefix)) = v_prefix));
  INSERT INTO rubric_t (rubric_id, description, semester) VALUES (v_id, p_desc, v_sem);
  RETURN v_id;
END //

-- delete an unused rubric; 1 = deleted, 0 = in use
CREATE FUNCTION delete_rubric(p_rubric_id varchar(40))
RETURNS int NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
  IF EXISTS (SELECT 1 FROM grades_t G JOIN rubric_item_t RI ON G.rubric_item_id = RI.item_id WHERE RI.rubric_id = p_rubric_id)
     OR EXISTS (SELECT 1 FROM outcome_mapping_t O JOIN rubric_item_t RI ON O.rubric_item_id = RI.item_id WHERE RI.rubric_id = p_rubric_id) THEN
    RETURN 0;
  END IF;
  DELETE FROM grade_value_t WHERE rubric_item_id IN (SELECT item_id FROM rubric_item_t WHERE rubric_id = p_rubric_id);
  DELETE FROM rubric_item_t WHERE rubric_id = p_rubric_id;
  DELETE FROM rubric_t WHERE rubric_id = p_rubric_id;
  RETURN 1;
END //

-- new assessment sheet in the current semester; returns its id
CREATE FUNCTION insert_assessment(p_desc varchar(255), p_senior_type char(1))
RETURNS varchar(40) NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
  DECLARE v_sem varchar(10) DEFAULT (SELECT const_value FROM constants_t WHERE const_id = 'curr_semester');
  DECLARE v_prefix varchar(30) DEFAULT CONCAT(v_sem, '-a-');
  DECLARE v_id varchar(40);
  SET v_id = next_id(v_prefix, (SELECT MAX(CAST(SUBSTRING_INDEX(assess_id, '-', -1) AS UNSIGNED))
    FROM assessment_sheet_t WHERE LEFT(assess_id, CHAR_LENGTH(v_prefix)) = v_prefix));
  INSERT INTO assessment_sheet_t (assess_id, description, semester, senior_type) VALUES (v_id, p_desc, v_sem, p_senior_type);
  RETURN v_id;
END //

-- new assessment/rubric mapping; returns its id
CREATE FUNCTION insert_assess_mapping(p_desc varchar(255))
RETURNS varchar(40) NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
  DECLARE v_prefix varchar(30) DEFAULT CONCAT((SELECT const_value FROM constants_t WHERE const_id = 'curr_semester'), '-m-');
  DECLARE v_id varchar(40);
  SET v_id = next_id(v_prefix, (SELECT MAX(CAST(SUBSTRING_INDEX(mapping_id, '-', -1) AS UNSIGNED))
    FROM assess_rubric_mapping_t WHERE LEFT(mapping_id, CHAR_LENGTH(v_prefix)) = v_prefix));
  INSERT INTO assess_rubric_mapping_t (mapping_id, mapping_desc) VALUES (v_id, p_desc);
  RETURN v_id;
END //

-- delete an unmapped assessment sheet; '1' = deleted, '0' = in use
CREATE FUNCTION delete_assessment(p_assess_id varchar(40))
RETURNS varchar(1) NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
  IF EXISTS (SELECT 1 FROM outcome_mapping_t O JOIN outcome_item_t OI ON O.outcome_id = OI.outcome_id WHERE OI.assess_id = p_assess_id) THEN
    RETURN '0';
  END IF;
  DELETE FROM outcome_item_t WHERE assess_id = p_assess_id;
  DELETE FROM assessment_sheet_t WHERE assess_id = p_assess_id;
  RETURN '1';
END //

-- delete a mapping unless it is a current one; '1' = deleted, '0' = in use
CREATE FUNCTION delete_assess_mapping(p_mapping_id varchar(40))
RETURNS varchar(1) NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
  IF EXISTS (SELECT 1 FROM constants_t WHERE const_id IN ('assessment map1', 'assessment map2') AND const_value = p_mapping_id) THEN
    RETURN '0';
  END IF;
  DELETE FROM outcome_mapping_t WHERE mapping_id = p_mapping_id;
  DELETE FROM assess_rubric_mapping_t WHERE mapping_id = p_mapping_id;
  RETURN '1';
END //

-- number of students allocated to a project
CREATE FUNCTION get_num_students_per_project(p_project_id varchar(40))
RETURNS int NOT DETERMINISTIC READS SQL DATA
BEGIN
  RETURN (SELECT COUNT(*) FROM student_t WHERE project_id = p_project_id);
END //

-- set one examiner's grade (0 advisor, 1 examiner1, 2 examiner2); returns grade_id
CREATE FUNCTION insert_examiner_grade(p_senior_type char(1), p_rubric_item_id varchar(50), p_grade float,
    p_examiner int, p_student_id varchar(20), p_semester varchar(10))
RETURNS varchar(20) NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
  DECLARE v_id int;
  INSERT INTO grades_t (student_id, rubric_item_id, senior_type, semester, advisor_grade, examiner1_grade, examiner2_grade)
    VALUES (p_student_id, p_rubric_item_id, p_senior_type, p_semester,
            IF(p_examiner = 0, p_grade, 0), IF(p_examiner = 1, p_grade, 0), IF(p_examiner = 2, p_grade, 0))
    ON DUPLICATE KEY UPDATE
      advisor_grade = IF(p_examiner = 0, p_grade, advisor_grade),
      examiner1_grade = IF(p_examiner = 1, p_grade, examiner1_grade),
      examiner2_grade = IF(p_examiner = 2, p_grade, examiner2_grade);
  SELECT grade_id INTO v_id FROM grades_t
    WHERE student_id = p_student_id AND rubric_item_id = p_rubric_item_id
      AND senior_type = p_senior_type AND semester = p_semester LIMIT 1;
  RETURN CAST(v_id AS CHAR);
END //

-- set all three grades of a student item; returns grade_id
CREATE FUNCTION insert_student_grade(p_grade_id int, p_senior_type char(1), p_rubric_item_id varchar(50),
    p_advisor float, p_ex1 float, p_ex2 float, p_student_id varchar(20), p_semester varchar(10))
RETURNS varchar(20) NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
  DECLARE v_id int;
  INSERT INTO grades_t (grade_id, student_id, rubric_item_id, senior_type, semester, advisor_grade, examiner1_grade, examiner2_grade)
    VALUES (p_grade_id, p_student_id, p_rubric_item_id, p_senior_type, p_semester,
            IFNULL(p_advisor, 0), IFNULL(p_ex1, 0), IFNULL(p_ex2, 0))
    ON DUPLICATE KEY UPDATE
      advisor_grade = IFNULL(p_advisor, 0), examiner1_grade = IFNULL(p_ex1, 0), examiner2_grade = IFNULL(p_ex2, 0);
  SELECT grade_id INTO v_id FROM grades_t
    WHERE student_id = p_student_id AND rubric_item_id = p_rubric_item_id
      AND senior_type = p_senior_type AND semester = p_semester LIMIT 1;
  RETURN CAST(IFNULL(v_id, p_grade_id) AS CHAR);
END //

-- add a student (first password = own id) or update names/track/email
CREATE PROCEDURE insert_student(p_id varchar(20), p_f_name varchar(30), p_l_name varchar(30),
    p_track varchar(100), p_email varchar(100))
MODIFIES SQL DATA
BEGIN
  INSERT INTO student_t (student_id, f_name, l_name, track, email, semester, project_id, password)
    VALUES (p_id, p_f_name, p_l_name, p_track, p_email,
            (SELECT const_value FROM constants_t WHERE const_id = 'curr_semester'), NULL, SHA2(p_id, 256))
    ON DUPLICATE KEY UPDATE f_name = p_f_name, l_name = p_l_name, track = p_track, email = p_email;
END //

-- add a faculty member (first password = own id) or update details
CREATE PROCEDURE insert_faculty(p_id varchar(20), p_f_name varchar(30), p_l_name varchar(30),
    p_track varchar(100), p_affiliation varchar(100), p_email varchar(100))
MODIFIES SQL DATA
BEGIN
  INSERT INTO faculty_t (faculty_id, f_name, l_name, track, affiliation, email, password, is_coordinator)
    VALUES (p_id, p_f_name, p_l_name, p_track, p_affiliation, p_email, SHA2(p_id, 256), '0')
    ON DUPLICATE KEY UPDATE f_name = p_f_name, l_name = p_l_name, track = p_track,
      affiliation = p_affiliation, email = p_email;
END //

-- upsert a setting; returns one row because the caller uses executeQuery()
CREATE PROCEDURE insert_constant(p_id varchar(50), p_value varchar(100))
MODIFIES SQL DATA
BEGIN
  INSERT INTO constants_t (const_id, const_value) VALUES (p_id, p_value)
    ON DUPLICATE KEY UPDATE const_value = p_value;
  SELECT p_id AS const_id;
END //

-- upsert a semester's settings; returns one row because the caller uses executeQuery()
CREATE PROCEDURE insert_constant_history(p_semester varchar(10), p_deliv varchar(20), p_grades varchar(20),
    p_senior varchar(20), p_s1 varchar(40), p_s2 varchar(40), p_map1 varchar(40), p_map2 varchar(40))
MODIFIES SQL DATA
BEGIN
  INSERT INTO semester_history_t (semester, deliv_due_date, grades_due_date, senior_date, s1_rubric_id, s2_rubric_id, map1_id, map2_id)
    VALUES (p_semester, p_deliv, p_grades, p_senior, p_s1, p_s2, p_map1, p_map2)
    ON DUPLICATE KEY UPDATE deliv_due_date = p_deliv, grades_due_date = p_grades, senior_date = p_senior,
      s1_rubric_id = p_s1, s2_rubric_id = p_s2, map1_id = p_map1, map2_id = p_map2;
  SELECT p_semester AS semester;
END //

-- upsert an examiner's comment
CREATE PROCEDURE insert_examiner_comment(p_project_id varchar(40), p_examiner_id varchar(20),
    p_senior_type char(1), p_comment text)
MODIFIES SQL DATA
BEGIN
  INSERT INTO examiner_comments_t (project_id, examiner_id, senior_type, comments)
    VALUES (p_project_id, p_examiner_id, p_senior_type, p_comment)
    ON DUPLICATE KEY UPDATE comments = p_comment;
END //

-- insert or replace a grade category
CREATE PROCEDURE insert_grade_category(p_item_id varchar(50), p_name varchar(20), p_min int, p_max int, p_desc text)
MODIFIES SQL DATA
BEGIN
  REPLACE INTO grade_value_t (rubric_item_id, grade_name, min_value, max_value, description)
    VALUES (p_item_id, p_name, p_min, p_max, p_desc);
END //

-- unassign a student; free the project when it has no students left
CREATE PROCEDURE release_student(p_student_id varchar(20))
MODIFIES SQL DATA
BEGIN
  DECLARE v_proj varchar(40);
  SELECT project_id INTO v_proj FROM student_t WHERE student_id = p_student_id;
  UPDATE student_t SET project_id = NULL WHERE student_id = p_student_id;
  IF v_proj IS NOT NULL AND NOT EXISTS (SELECT 1 FROM student_t WHERE project_id = v_proj) THEN
    UPDATE proposal_t SET is_allocated = '0' WHERE proposal_id = v_proj;
  END IF;
END //

DELIMITER ;

-- seed data
INSERT INTO constants_t (const_id, const_value) VALUES
  ('curr_semester', '2015-sp'),
  ('proposal_semester', '2015-fa'),
  ('senior1_rubric', '1'),
  ('senior2_rubric', '1'),
  ('deliverablesDueDate', '2099-12-31'),
  ('SeniorExhibitionDate', '2099-12-31'),
  ('Grades_Due_Date', '2099-12-31'),
  ('assessment map1', NULL),
  ('assessment map2', NULL);

INSERT INTO rubric_t (rubric_id, description, semester) VALUES ('1', 'Default rubric', '2015-sp');
INSERT INTO rubric_item_t (item_id, item_name, rubric_id, description, max_grade) VALUES
  ('1-1', 'Report', '1', 'Written report', 50),
  ('1-2', 'Presentation', '1', 'Oral presentation', 50);

INSERT INTO faculty_t (faculty_id, f_name, l_name, track, affiliation, email, password, is_coordinator)
  VALUES ('admin', 'Senior', 'Coordinator', 'CS', 'Coordinator', 'admin@example.edu', SHA2('admin', 256), '1');

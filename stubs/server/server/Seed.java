// Stands in for the app's remote API server (its content tables): the shape of seed.json, read with Gson.
// Urls in the seed are relative to the server root ("img/…", "page/…") unless they start with "http".
package server;

import java.util.List;
import java.util.Map;

class Seed {
    /** textnum (default questions per paper), rhesis (home quote), nianji (default grade label), teacher (default teacher id). */
    Map<String, String> settings;
    /** Subjects; group: the daily papers their questions join ("wen", "li" or "both"). */
    List<Subject> subjects;
    /** Textbook editions per subject, each with its courses (volumes). */
    List<Edition> editions;
    /** Knowledge points: pid 0 = chapter of a course, else the chapter's id. */
    List<Point> knowledge;
    List<Question> questions;
    List<Teacher> teachers;
    /** 引考: per subject, year tabs of entries that link a page (url) or hold children. */
    List<Yinkao> yinkao;
    /** 备考: per subject, reference books. */
    List<Ref> references;
    /** 高频考点 per subject and test area. */
    List<High> highTests;
    List<Area> areas;
    List<Province> provinces;
    /** [0] 高考 exam years, [1] 中考 exam years. */
    List<List<Integer>> gradeYears;
    List<Offline> offlineClasses;
    List<Banner> banners;
    List<Link> weekTeachers;
    /** Plain HTML pages served at page/<key>. */
    Map<String, Page> pages;

    static class Subject { int id; String name, url, url2, group; int teacher; }
    static class Edition { int id, kemu; String name; List<Course> courses; }
    static class Course { int id; String name; }
    static class Point { int id, course, pid; String name; }
    static class Question { int id, zsd, level; String stem, answer, jiexi; List<String> options; }
    static class Teacher { int id; String teacherimg, teachername, position, introduction, works; List<Link> info; }
    static class Link { String name, url; }
    static class Yinkao { int kemu; List<Year> years; }
    static class Year { String year; List<Entry> values; }
    static class Entry { int id; String name, url; List<Link> children; }
    static class Ref { int kemu; List<Link> values; }
    static class High { int kemu, area, level; String name; }
    static class Area { int id; String name; }
    static class Province { int id; String name; }
    static class Offline { int id; String name, title, img, date, course, teacher, video; boolean flat; }
    static class Banner { String url, menuId; }
    static class Page { String title, body; }
}

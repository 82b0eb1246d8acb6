/*
 * Groups UserEntity records into three role lists for students, teachers and presidents. Each list
 * is created empty, so a getter returns an empty list rather than null until a setter replaces it.
 */
package com.telvotia.fippedclassroom.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserPojo implements Serializable {
    /**
     * The lists are public, so callers can add to them directly. Setters keep the passed list
     * itself rather than a copy, and passing null makes the matching getter return null.
     */
    public ArrayList<UserEntity> studentsList = new ArrayList<>();
    public ArrayList<UserEntity> teachersList = new ArrayList<>() ;
    public ArrayList<UserEntity> presidentList = new ArrayList<>() ;

    public ArrayList<UserEntity> getPresidentList() {
        return presidentList;
    }

    public void setPresidentList(ArrayList<UserEntity> presidentList) {
        this.presidentList = presidentList;
    }

    public ArrayList<UserEntity> getStudentsList() {
        return studentsList;
    }

    public void setStudentsList(ArrayList<UserEntity> studentsList) {
        this.studentsList = studentsList;
    }

    public ArrayList<UserEntity> getTeachersList() {
        return teachersList;
    }

    public void setTeachersList(ArrayList<UserEntity> teachersList) {
        this.teachersList = teachersList;
    }

}

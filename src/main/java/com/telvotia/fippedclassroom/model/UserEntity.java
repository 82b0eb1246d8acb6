/*
 * Carries one user's account, school, contact and activity values as a mutable JavaBean whose
 * getters and setters read or store each value as-is, with no validation or conversion. Numeric
 * codes such as sex, role, bloodType and payType, and the balance fields, are plain ints that read
 * 0 until set. Text and date-like values are Strings that read null until set, and initialized
 * reads false. Instances carry no behaviour beyond holding these values, and UserPojo groups them
 * into role lists.
 */
package com.telvotia.fippedclassroom.model;

import java.io.Serializable;

/**
 * Serializable needs no custom hooks because every field is a primitive, a String or a String
 * array. With no explicit serialVersionUID, the stream identity is computed from the class shape,
 * so adding, removing or retyping fields changes it.
 */
public class UserEntity implements Serializable {
    /**
     * Unlike birthDate, registerTime and the other date-like fields, which are Strings, this one
     * is an int, so a caller gets 0 rather than null when nothing was stored.
     */
    private int CURRENTENROLLDATE;
    /**
     * The accessors for the upper-case fields keep that spelling. Bean introspection leaves a name
     * unchanged when its first two letters are upper case, so getIDCard yields property IDCard,
     * not iDCard, and getQQ yields QQ.
     */
    private String IDCard;
    private String LEARNINGHISTORY;
    private String QQ;
    private String activeCardNumber;
    private String birthDate;
    private String bloglogintime;
    /**
     * Stored as a raw int code. The setter accepts any value, so this class gives no meaning to
     * particular numbers.
     */
    private int bloodType;
    /**
     * balance, credit and giftBalance are plain ints with no bounds, and their setters store
     * negative values unchanged.
     */
    private int balance;
    private int credit;
    private String currentSchoolName;
    private String detail;
    private String dreamSchoolId;
    private String dreamSchoolName;
    private String email;
    private int experiencevalue;
    private int geoId;
    private int giftBalance;
    private int gradeId;
    private int id;
    /**
     * Starts false and changes only through setInitialized; nothing in this class sets it by
     * itself.
     */
    private boolean initialized;
    private String jobTitle;
    private String lastActiveDate;
    private int level;
    private String maxImageURL;
    private String mobileNumber;
    private String nickName;
    private String onBoardDate;
    private int payType;
    private String petname;
    private String phoneNumber;
    private String postCode;
    private String profile;
    private String qustionMonthPay_endTime;
    private String registerIP;
    private String registerTime;
    /**
     * An int rather than a boolean, so it holds whatever number the caller stores and reads 0
     * until set.
     */
    private int registered;
    private int role;
    private int schoolID;
    private String schoolName;
    private int sex;
    private String signature;
    private String sql;
    private int studentid;
    private String[] studentsList;
    private String subjectName;
    private int systemId;
    private int teacherId;
    private String userName;
    private int watchVideoTime;
    private String weiBo;
    private String weiXin;

    public int getCURRENTENROLLDATE() {
        return CURRENTENROLLDATE;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the
     * unqualified assignment targets the field. Giving the parameter the field's exact name would
     * make this a self-assignment and leave the field at 0.
     */
    public void setCURRENTENROLLDATE(int cURRENTENROLLDATE) {
        CURRENTENROLLDATE = cURRENTENROLLDATE;
    }

    public String getIDCard() {
        return IDCard;
    }

    /**
     * Uses the same case difference as setCURRENTENROLLDATE: iDCard is the parameter and IDCard is
     * the field.
     */
    public void setIDCard(String iDCard) {
        IDCard = iDCard;
    }

    public String getLEARNINGHISTORY() {
        return LEARNINGHISTORY;
    }

    public void setLEARNINGHISTORY(String lEARNINGHISTORY) {
        LEARNINGHISTORY = lEARNINGHISTORY;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String qQ) {
        QQ = qQ;
    }

    public String getActiveCardNumber() {
        return activeCardNumber;
    }

    public void setActiveCardNumber(String activeCardNumber) {
        this.activeCardNumber = activeCardNumber;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    /**
     * Date-like Strings such as birthDate come back exactly as set, with no parsing. WeiboEntity,
     * by contrast, reformats its time strings inside its getters.
     */
    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getBloglogintime() {
        return bloglogintime;
    }

    public void setBloglogintime(String bloglogintime) {
        this.bloglogintime = bloglogintime;
    }

    public int getBloodType() {
        return bloodType;
    }

    public void setBloodType(int bloodType) {
        this.bloodType = bloodType;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getCurrentSchoolName() {
        return currentSchoolName;
    }

    public void setCurrentSchoolName(String currentSchoolName) {
        this.currentSchoolName = currentSchoolName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDreamSchoolId() {
        return dreamSchoolId;
    }

    public void setDreamSchoolId(String dreamSchoolId) {
        this.dreamSchoolId = dreamSchoolId;
    }

    public String getDreamSchoolName() {
        return dreamSchoolName;
    }

    public void setDreamSchoolName(String dreamSchoolName) {
        this.dreamSchoolName = dreamSchoolName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGeoId() {
        return geoId;
    }

    public void setGeoId(int geoId) {
        this.geoId = geoId;
    }

    public int getGiftBalance() {
        return giftBalance;
    }

    public void setGiftBalance(int giftBalance) {
        this.giftBalance = giftBalance;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    /**
     * Boolean properties use the is prefix, so bean introspection pairs this getter with
     * setInitialized as property initialized.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getLastActiveDate() {
        return lastActiveDate;
    }

    public void setLastActiveDate(String lastActiveDate) {
        this.lastActiveDate = lastActiveDate;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getOnBoardDate() {
        return onBoardDate;
    }

    public void setOnBoardDate(String onBoardDate) {
        this.onBoardDate = onBoardDate;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPetname() {
        return petname;
    }

    public void setPetname(String petname) {
        this.petname = petname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * The getter keeps the field's underscore, so the derived bean property name is
     * qustionMonthPay_endTime with that exact spelling.
     */
    public String getQustionMonthPay_endTime() {
        return qustionMonthPay_endTime;
    }

    public void setQustionMonthPay_endTime(String qustionMonthPay_endTime) {
        this.qustionMonthPay_endTime = qustionMonthPay_endTime;
    }

    public String getRegisterIP() {
        return registerIP;
    }

    public void setRegisterIP(String registerIP) {
        this.registerIP = registerIP;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * Returns the stored int unchanged; this class assigns no meaning to any particular value.
     */
    public int getRegistered() {
        return registered;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }

    public int getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public int getStudentid() {
        return studentid;
    }

    public void setStudentid(int studentid) {
        this.studentid = studentid;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getWatchVideoTime() {
        return watchVideoTime;
    }

    public void setWatchVideoTime(int watchVideoTime) {
        this.watchVideoTime = watchVideoTime;
    }

    public String getWeiBo() {
        return weiBo;
    }

    public void setWeiBo(String weiBo) {
        this.weiBo = weiBo;
    }

    public String getWeiXin() {
        return weiXin;
    }

    public void setWeiXin(String weiXin) {
        this.weiXin = weiXin;
    }

    public int getExperiencevalue() {
        return experiencevalue;
    }

    public void setExperiencevalue(int experiencevalue) {
        this.experiencevalue = experiencevalue;
    }

    public String getMaxImageURL() {
        return maxImageURL;
    }

    public void setMaxImageURL(String maxImageURL) {
        this.maxImageURL = maxImageURL;
    }

    /**
     * Reads 0 for an instance whose id was never set, since int fields start at zero.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * sex and role are int codes returned exactly as set; no mapping to names happens here.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}

/*
 * Holds a user's profile and account data as thirty-six string fields: identity and contact
 * details, images, several amounts and counters, merchant and agent links and statuses, and values
 * such as vip and grade. It extends BaseBean and adds only a getter and setter per field plus a
 * toString that lists every field, so nothing is validated, converted or derived here. Code
 * reading these values must parse numbers itself and treat null as absent.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 用户信息 json
 */
public class UserInforBean extends BaseBean {

    /**
     * Every field is a String, including amounts, counts and flags, so an unset value is null
     * rather than zero or false.
     */
    private String id;
    private String nickname;
    private String icon;
    /**
     * icon, bgImage, image and qrcode are stored as given; unlike the list adapters in this
     * package, nothing here prefixes a relative path with a host.
     */
    private String bgImage;
    private String sex;
    /**
     * birth is unparsed text; parse or format it as a date only where it is read.
     */
    private String birth;
    private String email;
    private String phone;
    private String sign;
    /**
     * A flag held as text; test it with equals against the expected value, since == on strings
     * compares identity and a null value must not be dereferenced.
     */
    private String isIdent;
    private String payword;
    private String image;
    /**
     * The four amounts money1 to money4 are text; to add or compare them, parse each with a
     * decimal type such as BigDecimal, which keeps values like 0.10 exact where double would not.
     */
    private String money1;
    private String money2;
    private String money3;
    private String money4;
    /**
     * code and qrcode are separate fields with separate accessors; nothing here links one to the
     * other.
     */
    private String code;
    private String qrcode;
    private String number;
    /**
     * The name is spelled mrechantId, and its accessors follow that spelling, so code looking for
     * a merchantId accessor will not find one.
     */
    private String mrechantId;
    private String agentId;
    private String agentType;
    /**
     * Status fields such as merchantStatus, agentStatus and state are kept as raw strings; this
     * class gives their values no meaning.
     */
    private String merchantStatus;
    private String agentStatus;
    /**
     * Counts like attentionNumber arrive as text; Integer.parseInt throws NumberFormatException on
     * null, empty or non-numeric input, so guard before parsing.
     */
    private String attentionNumber;
    private String commentNumber;
    private String forumNumber;
    private String forumMsgNumber;
    private String point;
    /**
     * pointTobalance and balanceTopoint are two independent strings with no conversion logic in
     * this class.
     */
    private String pointTobalance;
    private String balanceTopoint;
    private String margin;
    private String state;
    /**
     * vip and grade are strings, so a missing value is null rather than a default level.
     */
    private String vip;
    private String grade;
    /**
     * balance is separate from money1 to money4; this class neither sums nor relates them.
     */
    private String balance;

    /**
     * Each getter returns the field as stored, and each setter overwrites it with no checks, so
     * null or empty input is kept as given and a later set replaces an earlier one.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getIsIdent() {
        return isIdent;
    }

    public void setIsIdent(String isIdent) {
        this.isIdent = isIdent;
    }

    public String getPayword() {
        return payword;
    }

    public void setPayword(String payword) {
        this.payword = payword;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMoney1() {
        return money1;
    }

    public void setMoney1(String money1) {
        this.money1 = money1;
    }

    public String getMoney2() {
        return money2;
    }

    public void setMoney2(String money2) {
        this.money2 = money2;
    }

    public String getMoney3() {
        return money3;
    }

    public void setMoney3(String money3) {
        this.money3 = money3;
    }

    public String getMoney4() {
        return money4;
    }

    public void setMoney4(String money4) {
        this.money4 = money4;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMrechantId() {
        return mrechantId;
    }

    public void setMrechantId(String mrechantId) {
        this.mrechantId = mrechantId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentType() {
        return agentType;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public String getMerchantStatus() {
        return merchantStatus;
    }

    public void setMerchantStatus(String merchantStatus) {
        this.merchantStatus = merchantStatus;
    }

    public String getAgentStatus() {
        return agentStatus;
    }

    public void setAgentStatus(String agentStatus) {
        this.agentStatus = agentStatus;
    }

    public String getAttentionNumber() {
        return attentionNumber;
    }

    public void setAttentionNumber(String attentionNumber) {
        this.attentionNumber = attentionNumber;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(String commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getForumNumber() {
        return forumNumber;
    }

    public void setForumNumber(String forumNumber) {
        this.forumNumber = forumNumber;
    }

    public String getForumMsgNumber() {
        return forumMsgNumber;
    }

    public void setForumMsgNumber(String forumMsgNumber) {
        this.forumMsgNumber = forumMsgNumber;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getPointTobalance() {
        return pointTobalance;
    }

    public void setPointTobalance(String pointTobalance) {
        this.pointTobalance = pointTobalance;
    }

    public String getBalanceTopoint() {
        return balanceTopoint;
    }

    public void setBalanceTopoint(String balanceTopoint) {
        this.balanceTopoint = balanceTopoint;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, each wrapped in single quotes, and a null field
        // appears as 'null'.
        return "UserInforBean{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", icon='" + icon + '\'' +
                ", bgImage='" + bgImage + '\'' +
                ", sex='" + sex + '\'' +
                ", birth='" + birth + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", sign='" + sign + '\'' +
                ", isIdent='" + isIdent + '\'' +
                ", payword='" + payword + '\'' +
                ", image='" + image + '\'' +
                ", money1='" + money1 + '\'' +
                ", money2='" + money2 + '\'' +
                ", money3='" + money3 + '\'' +
                ", money4='" + money4 + '\'' +
                ", code='" + code + '\'' +
                ", qrcode='" + qrcode + '\'' +
                ", number='" + number + '\'' +
                ", mrechantId='" + mrechantId + '\'' +
                ", agentId='" + agentId + '\'' +
                ", agentType='" + agentType + '\'' +
                ", merchantStatus='" + merchantStatus + '\'' +
                ", agentStatus='" + agentStatus + '\'' +
                ", attentionNumber='" + attentionNumber + '\'' +
                ", commentNumber='" + commentNumber + '\'' +
                ", forumNumber='" + forumNumber + '\'' +
                ", forumMsgNumber='" + forumMsgNumber + '\'' +
                ", point='" + point + '\'' +
                ", pointTobalance='" + pointTobalance + '\'' +
                ", balanceTopoint='" + balanceTopoint + '\'' +
                ", margin='" + margin + '\'' +
                ", state='" + state + '\'' +
                ", vip='" + vip + '\'' +
                ", grade='" + grade + '\'' +
                ", balance='" + balance + '\'' +
                '}';
    }
}

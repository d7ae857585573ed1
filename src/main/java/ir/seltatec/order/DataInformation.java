/*
 * Holds one account record as twenty-three strings. The fields are identity and login values (id,
 * password, names, username, mobile, workname, date) followed by amont, corel, pen, PackageNum,
 * addoncorel, addonpen, vip, Night, sms, and six price fields. The constructor sets every field at
 * once, and each field then has one getter and one setter that store or return the value
 * unchanged. Numeric-looking values such as amont and the prices stay Strings here, so any parsing
 * or arithmetic must happen in the code that reads them.
 */
package ir.seltatec.order;

public class DataInformation {

    String  id;
    String password;
    String firstname;
    String lastname;
    String username;
    String mobile;
    String workname;
    String date;
    String amont;
    String corel;
    String pen;
 /**
  * PackageNum, like Night, starts with a capital letter; its accessors are getPackageNum and
  * setPackageNum.
  */
 String PackageNum;
    String  addoncorel;
    String  addonpen;
    String  vip;
    String  Night;
    String  sms;
    /**
     * The six price fields from here through qrcode_price are kept as text, with no number
     * parsing, so an empty or non-numeric value is stored as given.
     */
    String  corel_price;
    String  pen_price;
    String  threeD_price;
    String  illus_price;
    String  face_price;
    String  qrcode_price;






    /**
     * Twenty-three String parameters mapped only by position; the order runs id, password,
     * firstname, lastname, username, mobile, workname, date, amont, corel, pen, PackageNum,
     * addoncorel, addonpen, vip, Night, sms, then corel, pen, threeD, illus, face and qrcode
     * prices. Because every parameter shares one type, swapping two of them still compiles and
     * silently puts values into the wrong fields.
     */
    public DataInformation(String id, String password, String firstname, String lastname, String username, String mobile, String workname, String date, String amont, String corel, String pen, String PackageNum, String addoncorel, String addonpen, String vip, String Night, String sms, String corel_price, String pen_price, String threeD_price, String illus_price, String face_price, String qrcode_price) {
        this.id = id;
        this.password = password;
        this.firstname = firstname;
        this.lastname = lastname;
        this.username = username;
        this.mobile = mobile;
        this.workname = workname;
        this.date = date;
        this.amont = amont;
        this.corel = corel;
        this.pen = pen;
        this.PackageNum = PackageNum;
        this.addoncorel = addoncorel;
        this.addonpen = addonpen;
        this.vip = vip;
        this.Night = Night;
        this.sms = sms;
        this.corel_price = corel_price;
        this.pen_price = pen_price;
        this.threeD_price = threeD_price;
        this.illus_price = illus_price;
        this.face_price = face_price;
        this.qrcode_price = qrcode_price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWorkname() {
        return workname;
    }

    public void setWorkname(String workname) {
        this.workname = workname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns amont as the stored String; callers that need a number must parse it themselves and
     * handle null or empty text.
     */
    public String getAmont() {
        return amont;
    }

    public void setAmont(String amont) {
        this.amont = amont;
    }

    public String getCorel() {
        return corel;
    }

    public void setCorel(String corel) {
        this.corel = corel;
    }

    public String getPen() {
        return pen;
    }

    public void setPen(String pen) {
        this.pen = pen;
    }

    public String getPackageNum() {
        return PackageNum;
    }

    public void setPackageNum(String PackageNum) {
        this.PackageNum = PackageNum;
    }

    public String getAddoncorel() {
        return addoncorel;
    }

    public void setAddoncorel(String addoncorel) {
        this.addoncorel = addoncorel;
    }

    public String getAddonpen() {
        return addonpen;
    }

    public void setAddonpen(String addonpen) {
        this.addonpen = addonpen;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getNight() {
        return Night;
    }

    public void setNight(String Night) {
        this.Night = Night;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    /**
     * Price getters return raw text; for example a stored "5000" comes back as the String "5000",
     * not a number.
     */
    public String getCorel_price() {
        return corel_price;
    }

    public void setCorel_price(String corel_price) {
        this.corel_price = corel_price;
    }

    public String getPen_price() {
        return pen_price;
    }

    public void setPen_price(String pen_price) {
        this.pen_price = pen_price;
    }

    public String getThreeD_price() {
        return threeD_price;
    }

    public void setThreeD_price(String threeD_price) {
        this.threeD_price = threeD_price;
    }

    public String getIllus_price() {
        return illus_price;
    }

    public void setIllus_price(String illus_price) {
        this.illus_price = illus_price;
    }

    public String getFace_price() {
        return face_price;
    }

    public void setFace_price(String face_price) {
        this.face_price = face_price;
    }

    public String getQrcode_price() {
        return qrcode_price;
    }

    public void setQrcode_price(String qrcode_price) {
        this.qrcode_price = qrcode_price;
    }
}

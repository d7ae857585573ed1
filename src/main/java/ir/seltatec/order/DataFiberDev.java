/*
 * Holds one fiber device record as ten strings that the constructor sets once and the getters
 * read. There are no setters, though the fields are package-private, so code in the same package
 * can still write them.
 */
package ir.seltatec.order;

public class DataFiberDev {

    String name, date, serial, source, company, lenz, power, username, id, repair_num;

    /**
     * All ten parameters are Strings, so swapping two arguments compiles without error. For
     * example, passing serial and source in each other's places silently stores each value in the
     * wrong field.
     */
    public DataFiberDev(String name, String date, String serial, String source, String company, String lenz, String power, String username, String id, String repair_num) {
        this.name = name;
        this.date = date;
        this.serial = serial;
        this.source = source;
        this.company = company;
        this.lenz = lenz;
        this.power = power;
        this.username = username;
        this.id = id;
        this.repair_num = repair_num;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getSerial() {
        return serial;
    }

    public String getSource() {
        return source;
    }

    public String getCompany() {
        return company;
    }

    public String getLenz() {
        return lenz;
    }

    public String getPower() {
        return power;
    }

    public String getUsername() {
        return username;
    }

    public String getId() {
        return id;
    }

    public String getRepair_num() {
        return repair_num;
    }
}

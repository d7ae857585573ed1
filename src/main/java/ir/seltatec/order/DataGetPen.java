/*
 * Holds one row of data as eleven strings: download link, time text, order number, image
 * reference, desc, type_pen, send, progres, username, Block and BlockText. The constructor sets
 * every field, and the accessors read or replace them without checks or conversion. Several
 * accessors use lowercase names such as getdesc, getsend, getprogres and getusername. The setter
 * for type_pen comes before getdesc in the class, away from its own getter.
 */
package ir.seltatec.order;

public class DataGetPen {


    String link_download ;
    String datatime ;
    String order_num ;
    String Imageview ;
    String desc;
    String type_pen;
    String send;
    String progres;
    String username;
    String Block,BlockText;

    /**
     * Eleven positional String parameters; their order must match link_download, datatime,
     * order_num, imageview, desc, type_pen, send, progres, username, Block, BlockText, because a
     * swap still compiles.
     */
    public DataGetPen(String link_download, String datatime, String order_num, String imageview, String desc, String type_pen, String send, String progres,String username,String Block,String BlockText) {
        this.link_download = link_download;
        this.datatime = datatime;
        this.order_num = order_num;
        // Imageview is assigned without this. because its capitalised name already differs from
        // the parameter imageview.
        Imageview = imageview;
        this.desc = desc;
        this.type_pen = type_pen;
        this.send = send;
        this.progres = progres;
        this.username = username;
        this.Block = Block;
        this.BlockText = BlockText;

    }

    public String getLink_download() {
        return link_download;
    }

    public void setLink_download(String link_download) {
        this.link_download = link_download;
    }

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getImageview() {
        return Imageview;
    }

    public void setImageview(String imageview) {
        Imageview = imageview;
    }



    /**
     * The setter for type_pen; its getter, getType_pen, follows later after the desc accessors.
     */
    public void setType_pen(String type_pen) {
        this.type_pen = type_pen;
    }

    public String getdesc() {
        return desc;
    }

    public void setdesc(String desc) {
        this.desc = desc;
    }

    public String getType_pen() {
        return type_pen;
    }

    public String getsend() {
        return send;
    }

    public void setsend(String send) {
        this.send = send;
    }

    public String getprogres() {
        return progres;
    }

    public void setprogres(String progres) {
        this.progres = progres;
    }

    public String getusername() {
        return username;
    }

    public void setusername(String username) {
        this.username = username;
    }

    public String getBlock() {
        return Block;
    }

    public void setBlock(String block) {
        Block = block;
    }

    public String getBlockText() {
        return BlockText;
    }

    public void setBlockText(String blockText) {
        BlockText = blockText;
    }
}

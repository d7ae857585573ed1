/*
 * Holds one row of data as nine strings: download link, time text, order number, image reference,
 * error text, send progress, send state, Block and blockText. Everything is set through the
 * constructor and later accessed through plain getters and setters. No value is checked or
 * converted. Unlike the sibling holders, the error accessors here are spelled geterror and
 * seterror in lowercase, so calling code must use those names.
 */
package ir.seltatec.order;

public class DataGetOrder {

    String link_download ;
    String datatime ;
    String order_num ;
    String Imageview ;
    String error;
    String progress_send;
    String send;
    String Block,blockText;

    /**
     * Takes nine Strings in a fixed positional order; because they share one type, a swapped pair
     * still compiles and lands in the wrong fields.
     */
    public DataGetOrder(String link_download, String datatime, String order_num, String imageview, String error, String progress_send, String send,String Block,String blockText) {
        this.link_download = link_download;
        this.datatime = datatime;
        this.order_num = order_num;
        Imageview = imageview;
        this.error = error;
        this.progress_send = progress_send;
        this.send = send;
        this.Block = Block;
        this.blockText = blockText;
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
     * Lowercase accessor name; any code or reflection that looks for getError finds nothing on
     * this class.
     */
    public String geterror() {
        return error;
    }

    public void seterror(String error) {
        this.error = error;
    }

    public String getProgress_send() {
        return progress_send;
    }

    public void setProgress_send(String progress_send) {
        this.progress_send = progress_send;
    }

    public String getSend() {
        return send;
    }

    public void setSend(String send) {
        this.send = send;
    }

    public String getBlock() {
        return Block;
    }

    public void setBlock(String block) {
        Block = block;
    }

    public String getBlockText() {
        return blockText;
    }

    public void setBlockText(String blockText) {
        this.blockText = blockText;
    }
}

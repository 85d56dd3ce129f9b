/*
 * Wraps a list of records under the name errno. Each record has send_id, receive_id, content, an
 * img_type string, a long addtime and a boolean sendfla.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class ChatDataBean {
    /**
     * The field, its element type and the nested class all share the name errno. Inside this
     * class, List<errno> therefore means a list of the nested record type.
     */
    private List<errno> errno;
    public List<errno> getErrno() { return errno; }
    public void setErrno(List<errno> errno) { this.errno = errno; }
    public static class errno {
        private long addtime;
        private String content;
        private String img_type;
        private String receive_id;
        private String send_id;
        private boolean sendfla;
        public long getAddtime() { return addtime; }
        public void setAddtime(long addtime) { this.addtime = addtime; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getImg_type() { return img_type; }
        public void setImg_type(String img_type) { this.img_type = img_type; }
        public String getReceive_id() { return receive_id; }
        public void setReceive_id(String receive_id) { this.receive_id = receive_id; }
        public String getSend_id() { return send_id; }
        public void setSend_id(String send_id) { this.send_id = send_id; }
        public boolean isSendfla() { return sendfla; }
        public void setSendfla(boolean sendfla) { this.sendfla = sendfla; }
    }
}

package cn.brimetec.chat.kit;

public class Config {
    /** The user id of the file transfer assistant, which can always be chatted with. */
    public static final String FILE_TRANSFER_ID = "file_transfer";
}

// Stand-in for Agora's EncryptionConfig (the engine is native-only).
package io.agora.rtc.internal;

public class EncryptionConfig {
    public enum EncryptionMode {
        AES_128_XTS,
        AES_256_XTS
    }

    public String encryptionKey;
    public EncryptionMode encryptionMode = EncryptionMode.AES_128_XTS;
}

/*
 * Serializable holder for the sound, download and network options, each kept as a String with a
 * getter and setter; nothing here converts or checks the values.
 */
package unnamed;

import java.io.Serializable;

public class SoundAndNetworkSettings implements Serializable {

    public String sound;

    public String download;

    public String wifi;

    public SoundAndNetworkSettings() {
    }

    /**
     * Arguments are taken in the order sound, download, wifi, threeG, twoG; the differing order of
     * the assignments has no effect.
     */
    public SoundAndNetworkSettings(String sound, String download, String wifi, String threeG, String twoG) {
        this.sound = sound;
        this.download = download;
        this.threeG = threeG;
        this.wifi = wifi;
        this.twoG = twoG;
    }

    /**
     * Declared after the constructors but still set by the five-argument one; neither field has an
     * initializer.
     */
    public String threeG;

    public String twoG;



    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getThreeG() {
        return threeG;
    }

    public void setThreeG(String threeG) { this.threeG = threeG; }

    public String getTwoG() { return twoG; }

    public void setTwoG(String twoG) { this.twoG = twoG; }

}

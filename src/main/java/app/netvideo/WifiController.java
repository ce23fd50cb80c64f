/*
 * Holds one process-wide Wi-Fi device session. getInstance lazily builds the single controller,
 * which creates a WifiScanner and registers itself as that scanner's DeviceInfoListener. connect
 * moves the state to connecting and starts the scanner. onReceive takes each status packet, or a
 * null buffer, and parses a fixed 40-byte header (firmware version, battery, Wi-Fi name) plus
 * optional trailing type-length records. It then stores the name, marks the session connected and
 * passes the results to every registered DeviceStatusListener in the order they were added.
 */
package app.netvideo;

import android.util.Log;

import udp.WifiScanner;

import java.util.ArrayList;
import java.util.List;

public class WifiController implements DeviceInfoListener {

    private static final String TAG = "MyEarMsgClient";

    public static final int CONNECTSTATE_NONE = 0;
    public static final int CONNECTSTATE_CONNECTING = 1;
    public static final int CONNECTSTATE_CONNECTED = 2;
    public static final int CONNECTSTATE_DISCONNECT = 3;
    public static final int CONNECTSTATE_FAILED = 4;

    /**
     * getInstance uses double-checked locking, which needs this field to be volatile so another
     * thread never sees a partly built controller.
     */
    private static volatile WifiController myEarClient;
    public final WifiScanner scanner;

    public String accWifi = null;
    /**
     * Holds one of the CONNECTSTATE_ values and starts at 0 (CONNECTSTATE_NONE), so a fresh
     * controller counts as disconnected.
     */
    public int state;
    /**
     * Listeners are notified in insertion order. addListener and removeListener check contains
     * first, so a listener is held at most once.
     */
    private List<DeviceStatusListener> ioMsgListseners = new ArrayList<DeviceStatusListener>();

    public static WifiController getInstance() {
        if (myEarClient == null) {
            synchronized (WifiController.class) {
                if (myEarClient == null) {
                    myEarClient = new WifiController();
                }
            }
        }
        return myEarClient;
    }

    private WifiController() {
        scanner = new WifiScanner();
        // Registers this controller as the scanner's DeviceInfoListener.
        scanner.listener = this;
    }



    public void setConnectState(int connectState) {
        this.state = connectState;
    }

    public String getAccWifi() {
        return accWifi;
    }

    public void setAccWifi(String accWifi) {
        this.accWifi = accWifi;
    }

    public void addListener(DeviceStatusListener ioMsgListsener){
        if(!ioMsgListseners.contains(ioMsgListsener)){
            Log.i(TAG, "addIoMsgListsener");
            ioMsgListseners.add(ioMsgListsener);
        }
    }

    public void removeListener(DeviceStatusListener ioMsgListsener){
        if(ioMsgListseners.contains(ioMsgListsener)){
            Log.i(TAG, "removeIoMsgListsener");
            ioMsgListseners.remove(ioMsgListsener);
        }
    }


    /**
     * NONE, DISCONNECT and FAILED all count as disconnected. CONNECTING counts as neither
     * disconnected nor connected.
     */
    public boolean isDisconnected(){
        return state == CONNECTSTATE_DISCONNECT ||
                state == CONNECTSTATE_FAILED ||
                state == CONNECTSTATE_NONE ;
    }



    public boolean isConnected(){
        return state == CONNECTSTATE_CONNECTED;
    }

    /**
     * Synchronized so that two concurrent calls cannot both pass the isDisconnected check. A call
     * made while connecting or connected returns without doing anything.
     */
    public synchronized void connect(){
        if(!isDisconnected())
            return;
        // The state moves to connecting before the scanner starts, so a repeated call during
        // startup is ignored.
        setConnectState(CONNECTSTATE_CONNECTING);
        // A NumberFormatException from start is printed and swallowed, which leaves the state at
        // CONNECTING.
        try {
            scanner.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
   }


    /**
     * The last battery value passed to listeners, reset to -1 when a null buffer arrives.
     */
    int preBatter = -1;

    /**
     * The header layout used below is relative to dataOffset: bytes 0..2 hold the firmware version
     * (printed as byte2.byte1.byte0), byte 4 holds the battery, and bytes 8..39 hold the Wi-Fi
     * name. Anything past byte 40 is parsed as records.
     */
    @Override
    public void onReceive(byte[] buf, int dataOffset, int readData) {
        if (buf != null) {
            // Rejects packets shorter than the 40-byte header, and packets whose span runs past
            // the end of buf. For example, readData 40 with dataOffset 10 needs a buf.length of at
            // least 50.
            if (readData < 40 || dataOffset < 0 || readData > buf.length - dataOffset) {
                Log.e(TAG, "receivedata invalid len:" + readData);
                return;
            }
            // Any valid packet marks the session connected, including one that arrives while the
            // state is FAILED.
            if(state != CONNECTSTATE_CONNECTED){
                setConnectState(CONNECTSTATE_CONNECTED);
            }

            // Each byte is masked with 0xff so values above 127 print unsigned. For example, bytes
            // 0x02, 0x01, 0x05 at offsets 0..2 give "5.1.2".
            String fm_ver = String.format("%d.%d.%d",
                                  buf[dataOffset+2] &0xff,
                                  buf[dataOffset+1] &0xff,
                                  buf[dataOffset+0] &0xff);
            Logger.info(TAG, "receivedata data:" + buf + " offset:" + dataOffset + " len:" + readData+
                                            " ver:" + fm_ver);

            int batter = buf[dataOffset+4] & 0xff;
            // The name is decoded with the platform default charset from the fixed 32-byte field.
            // trim drops leading and trailing characters at or below U+0020, including zero-byte
            // padding.
            String wifiName = new String(buf, dataOffset+8, 32).trim().trim();

            Log.i(TAG,"receivedata len:" + readData);

            if(readData > 40){

                //decode attr len = 2byte
                int allTlvLen = readData - 40;
                // Records start right after the header. Each has a 4-byte head (type at byte 0,
                // little-endian 16-bit length at bytes 2..3) followed by that many value bytes.
                int tlvOffset = dataOffset+40;
                Log.d(TAG, "allTlvLen:" + allTlvLen);
                // The loop runs only while more than 4 bytes remain, so a tail of 4 bytes or fewer
                // is ignored.
                while (allTlvLen > 4){
                    byte tlvType = buf[tlvOffset + 0];
                    // The high byte is masked with 0xff00 so a sign-extended byte cannot set upper
                    // bits. For example, bytes 0x0c, 0x00 give 12, and 0x00, 0x01 give 256.
                    int tlvLen = (buf[tlvOffset+2] & 0xff) | ((buf[tlvOffset + 3] << 8) & 0xff00);
                    Log.d(TAG, String.format("attr type:%d len:%d" , tlvType, tlvLen));
                    // A record that claims more bytes than remain stops parsing, while records
                    // already handled keep their effects. For example, with 10 bytes left, a
                    // length of 8 needs 12 and breaks the loop.
                    if(allTlvLen < tlvLen + 4){
                        Log.e(TAG, String.format("allTlvLen:%d < tlv len:%d" , allTlvLen, tlvLen + 4));
                        break;
                    }

                    if(tlvType == 2 && tlvLen >= 3){
                        byte mode = buf[tlvOffset+4];
                        byte strenth = buf[tlvOffset+5];
                        byte playStatus = buf[tlvOffset+6];
                        Log.i(TAG, String.format("atoy mode:%d strength:%d playStatus:%d",mode, strenth, playStatus));
                        for (int i = 0; i < ioMsgListseners.size(); i++) {
                        }
                    }

                    else if(tlvType == 3 && tlvLen >= 4){
                        // Type 3 carries width and height as little-endian 16-bit values, and they
                        // are only logged.
                        int width = ((buf[tlvOffset+4] & 0xff )| (((buf[tlvOffset+5] << 8) & 0xff00) ));
                        int height = ((buf[tlvOffset+6] & 0xff )| (((buf[tlvOffset+7] << 8) & 0xff00) ));
                        Log.d(TAG, String.format("width:%d height:%d" , width,height));
                    }
                    else if(tlvType == 4 && tlvLen >= 8){
                        // Type 4 is a crop rectangle with x, y, width and height, each
                        // little-endian 16-bit, passed to every listener's onReceivedImgCrop.
                        int x = ((buf[tlvOffset+4] & 0xff) | (((buf[tlvOffset+5] << 8) & 0xff00)));
                        int y = ((buf[tlvOffset+6] & 0xff )| (((buf[tlvOffset+7] << 8) & 0xff00) ));
                        int width= ((buf[tlvOffset+8] & 0xff )| (((buf[tlvOffset+9] << 8) & 0xff00) ));
                        int height = ((buf[tlvOffset+10] & 0xff )| (((buf[tlvOffset+11] << 8) & 0xff00) ));
                        for (int i = 0; i < ioMsgListseners.size(); i++) {
                          ioMsgListseners.get(i).onReceivedImgCrop(x,y,width,height );
                        }
                    }

                    // Advances past the head and the value, so a record with tlvLen 4 consumes 8
                    // bytes. Unrecognised types are skipped the same way.
                    allTlvLen = allTlvLen - (4+tlvLen);
                    tlvOffset +=(4+tlvLen);
                    Log.i(TAG, String.format("allTlvLen:%d" ,allTlvLen));
                }

            }

            // The name is stored before listeners run, so getAccWifi called from inside a callback
            // already returns the new value.
            accWifi = wifiName;
            for (int i = 0; i < ioMsgListseners.size(); i++) {
                ioMsgListseners.get(i).onReceivedDeviceInfo(wifiName.trim());
             }


            {
                // The battery level is reported on every valid packet, after the device-info
                // callbacks.
                preBatter = batter;
                for (int i = 0; i < ioMsgListseners.size(); i++) {
                    Log.i(TAG, "onReceivedBatteryInfo i:" +i);

                    ioMsgListseners.get(i).onReceivedBatteryInfo(batter);
                }
            }

        }else{
             // A null buffer means the link failed: state and Wi-Fi name are reset
             // before listeners hear of it.
             preBatter = -1;
            setConnectState(CONNECTSTATE_FAILED);
            accWifi = null;
            for (int i = 0; i < ioMsgListseners.size(); i++) {
                ioMsgListseners.get(i).onDisconnected();
            }
        }
    }

    @Override
    public void receiveAttrValue(int type, int value) {

    }

}

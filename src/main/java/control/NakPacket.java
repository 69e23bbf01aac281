package control;

import java.util.ArrayList;

public final class NakPacket extends ControlPacket {
    public final ArrayList<Integer> lossList = new ArrayList<>();

    public NakPacket() {
        super(ControlType.NAK);
    }
}

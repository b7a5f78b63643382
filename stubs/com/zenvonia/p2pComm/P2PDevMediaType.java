// Stand-in for com.zenvonia.p2pComm.P2PDevMediaType (zenvonia P2P camera library): a camera's media parameters.
package com.zenvonia.p2pComm;

public class P2PDevMediaType {

    public int vdFrame_Width;
    public int vdFrame_Height;

    public P2PDevMediaType() {
    }
}

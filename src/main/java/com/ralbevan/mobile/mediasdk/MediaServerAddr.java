/*
 * Describes one media server as an int IPv4 address plus lists of TCP and UDP ports, with value
 * equality so servers can be compared or kept in hash collections, and a readable form for logs.
 */
package com.ralbevan.mobile.mediasdk;

import com.ralbevan.mobile.core.common.DeviceUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

public final class MediaServerAddr
{
  public int ip;
  public List<Short> tcpPorts;
  public List<Short> udpPorts;

  @Override
  public final int hashCode()
  {
    AppMethodBeat.i(27155);
    // Standard 31-multiplier hash in which null lists count as 0; e.g. ip 1 with both lists null
    // gives ((1+31)*31 + 0)*31 + 0 = 30752.
    int ipHash = (this.ip + 31) * 31;
    List<Short> tcp = this.tcpPorts;
    int tcpHash = (ipHash + (tcp == null ? 0 : tcp.hashCode())) * 31;
    List<Short> udp = this.udpPorts;
    int hash = tcpHash + (udp != null ? udp.hashCode() : 0);
    AppMethodBeat.o(27155);
    return hash;
  }

  @Override
  public final boolean equals(Object other)
  {
    AppMethodBeat.i(27156);
    if (this == other)
    {
      AppMethodBeat.o(27156);
      return true;
    }
    if (!(other instanceof MediaServerAddr))
    {
      AppMethodBeat.o(27156);
      return false;
    }
    MediaServerAddr addr = (MediaServerAddr)other;
    // Unlike hashCode, this reads both of this object's port lists directly, so they must be set;
    // the lists compare element by element in order.
    if ((this.ip == addr.ip) && (this.tcpPorts.equals(addr.tcpPorts)) && (this.udpPorts.equals(addr.udpPorts)))
    {
      AppMethodBeat.o(27156);
      return true;
    }
    AppMethodBeat.o(27156);
    return false;
  }

  @Override
  public final String toString()
  {
    AppMethodBeat.i(27157);
    // DeviceUtils.formatIpAddress renders the int ip, and both port lists are read directly.
    String str = "[" + DeviceUtils.formatIpAddress(this.ip) + ",tcp ports:" + this.tcpPorts.toString() + ",udp ports:" + this.udpPorts.toString() + "]";
    AppMethodBeat.o(27157);
    return str;
  }
}

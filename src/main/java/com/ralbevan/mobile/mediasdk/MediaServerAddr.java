package com.ralbevan.mobile.mediasdk;

import com.ralbevan.mobile.core.common.DeviceUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

/**
 * Value holder for one media server: an IPv4 address packed into an int, plus its TCP and UDP port
 * lists.
 */
public final class MediaServerAddr
{
  public int ip;
  public List<Short> tcpPorts;
  public List<Short> udpPorts;

  @Override
  public final int hashCode()
  {
    AppMethodBeat.i(27155);
    // Uses the usual 31-multiplier hash, and a null list counts as 0. For ip=1 with both lists
    // null: (1+31)*31 = 992, then 992*31 = 30752.
    int i = (this.ip + 31) * 31;
    List<Short> localTcpPorts = this.tcpPorts;
    int j = (i + (localTcpPorts == null ? 0 : localTcpPorts.hashCode())) * 31;
    List<Short> localUdpPorts = this.udpPorts;
    int k = j + (localUdpPorts != null ? localUdpPorts.hashCode() : 0);
    AppMethodBeat.o(27155);
    return k;
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    AppMethodBeat.i(27156);
    if (this == paramObject)
    {
      AppMethodBeat.o(27156);
      return true;
    }
    if (!(paramObject instanceof MediaServerAddr))
    {
      AppMethodBeat.o(27156);
      return false;
    }
    MediaServerAddr localMediaServerAddr = (MediaServerAddr)paramObject;
    // List.equals compares in order, so the same ports in a different order are not equal.
    if ((this.ip == localMediaServerAddr.ip) && (this.tcpPorts.equals(localMediaServerAddr.tcpPorts)) && (this.udpPorts.equals(localMediaServerAddr.udpPorts)))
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
    String str = "[" + DeviceUtils.formatIpAddress(this.ip) + ",tcp ports:" + this.tcpPorts.toString() + ",udp ports:" + this.udpPorts.toString() + "]";
    AppMethodBeat.o(27157);
    return str;
  }
}

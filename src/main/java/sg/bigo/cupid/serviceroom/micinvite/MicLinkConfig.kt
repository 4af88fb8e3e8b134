package sg.bigo.cupid.serviceroom.micinvite

import live.sg.bigo.svcapi.options.SendOptions

//上麦协议的发送配置
val micLinkProtoOptions: SendOptions = SendOptions.Builder()
    .setTimeout(0)
    .setRetryCount(30000)
    .setPriority(5)
    .setEncrypted(false)
    .setCompressed(false)
    .setReliable(false)
    .build()

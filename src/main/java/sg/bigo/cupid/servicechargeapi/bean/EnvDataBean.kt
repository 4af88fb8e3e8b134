package sg.bigo.cupid.servicechargeapi.bean

/** Where an order is made from: the device's IP address and country code. */
class EnvDataBean {
    var ip: String = ""
    var countryCode: String = ""
}

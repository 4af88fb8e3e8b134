package sg.bigo.mobile.android.factory;

import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry from each service interface to the implementation that the program creates. An
 * implementation is made on its first lookup, with its no-argument constructor, and kept in the
 * cache; later lookups return the same instance.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Class<?>> IMPLEMENTATIONS = new HashMap<>();

    private static LruCache<Object, Object> cache = new LruCache<>(100);

    static {
        // Each part adds the entries of the services it builds, as: bind(Interface.class, Impl.class);
        bind(sg.bigo.cupid.serviceroomapi.micopt.IMicPriceInfoApi.class, sg.bigo.cupid.serviceroom.micopt.MicPriceInfoImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.loversbinding.ILoversBinding.class, sg.bigo.cupid.serviceroom.loversbinding.LoversBindingImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.inviteroom.IMakerInviteUserRoomApi.class, sg.bigo.cupid.serviceroom.inviteroom.MakerInviteUserRoomImpl.class);
        bind(sg.bigo.cupid.serviceroom.roominfo.IRoomSession.class, sg.bigo.cupid.serviceroom.roominfo.RoomInfoImpl.class);
        bind(sg.bigo.cupid.serviceroom.roominfo.RoomInfoService.class, sg.bigo.cupid.serviceroom.roominfo.RoomInfoService.class);
        bind(sg.bigo.cupid.serviceroomapi.notify.IRoomNotifyService.class, sg.bigo.cupid.serviceroom.notify.RoomNotifyServiceImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.userroomstatus.IUserInRoomStatusApi.class, sg.bigo.cupid.serviceroom.userroomstatus.UserInRoomStatusImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.IRoomService.class, sg.bigo.cupid.serviceroom.RoomServiceImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.roominfo.RoomExtra.class, sg.bigo.cupid.serviceroom.RoomServiceImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.micinvite.IMicInviteApi.class, sg.bigo.cupid.serviceroom.micinvite.MicinviteApiImpl.class);
        bind(sg.bigo.cupid.serviceroom.micinvite.connectpool.IInvitorConnectPool.class, sg.bigo.cupid.serviceroom.micinvite.connectpool.MicInvitorConnectPool.class);
        bind(sg.bigo.cupid.serviceroom.micinvite.connectpool.IInviteTargetConnectPool.class, sg.bigo.cupid.serviceroom.micinvite.connectpool.MicInviteTargetConnectPool.class);
        bind(sg.bigo.cupid.serviceroomapi.micopt.IMicOptApi.class, sg.bigo.cupid.serviceroom.micopt.MicOptImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.guard.IGuardApi.class, sg.bigo.cupid.serviceroom.guard.GuardApiImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi.class, sg.bigo.cupid.serviceroom.tobmedia.ToBMediaApiImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.tobmedia.MicMuteApi.class, sg.bigo.cupid.serviceroom.tobmedia.RoomDevImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.tobrtm.TobRtmExportApi.class, sg.bigo.cupid.serviceroom.tobrtm.TobRtmExportApiImpl.class);
        bind(sg.bigo.cupid.serviceroom.tobrtm.api.ToBRtmApi.class, sg.bigo.cupid.serviceroom.tobrtm.ToBRtmApiImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.roomstat.IRoomTecStatApi.class, sg.bigo.cupid.serviceroom.roomstat.RoomTecStatImpl.class);
        bind(sg.bigo.cupid.serviceroom.roomstat.RoomStatReporter.class, sg.bigo.cupid.serviceroom.roomstat.RoomStatReporter.class);
        bind(sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService.class, sg.bigo.cupid.serviceroom.roomstat.RoomStatServiceImpl.class);
        bind(sg.bigo.cupid.serviceroom.roomstat.RoomStatMicErrorPoolImpl.class, sg.bigo.cupid.serviceroom.roomstat.RoomStatMicErrorPoolImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomApi.class, sg.bigo.cupid.serviceroom.roomoperate.JoinRoomImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.roommember.IRoomMemberApi.class, sg.bigo.cupid.serviceroom.roommember.RoomMemberImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.roomoperate.IRoomOwnerOpApi.class, sg.bigo.cupid.serviceroom.roommember.RoomOwnerOpImpl.class);
        bind(sg.bigo.cupid.serviceroom.roommember.ISecretRoomMalePing.class, sg.bigo.cupid.serviceroom.roommember.RoomSecretRoomMalePingImpl.class);
        bind(sg.bigo.cupid.serviceroom.roomstat.IJoinRoomStateReporter.class, sg.bigo.cupid.serviceroom.roomstat.JoinRoomStateReporter.class);
        bind(sg.bigo.cupid.serviceroom.roomoperate.toast.IJoinRoomToaster.class, sg.bigo.cupid.serviceroom.roomoperate.toast.JoinRoomToaster.class);
        bind(sg.bigo.cupid.serviceroom.micopt.leavemic.IMicLinkLeave.class, sg.bigo.cupid.serviceroom.micopt.leavemic.MicLinkLeaveImpl.class);
        bind(sg.bigo.cupid.serviceroom.micopt.kickmic.IMicLinkKickout.class, sg.bigo.cupid.serviceroom.micopt.kickmic.MicLinkKickoutImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.micinfo.IMicInfo.class, sg.bigo.cupid.serviceroom.micinfo.MicInfoImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.matchgame.IRoomMatchGame.class, sg.bigo.cupid.serviceroom.matchgame.RoomMatchGameImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.contributionrank.IContributionRankService.class, sg.bigo.cupid.serviceroom.contributionrank.MicContriRankApiImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.voicemic.IVoiceMicApi.class, sg.bigo.cupid.serviceroom.voicemic.VoiceMicImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.chatboard.IChatBoardApi.class, sg.bigo.cupid.serviceroom.chatboard.ChatBoardApiImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.forbidhint.IForbidHintApi.class, sg.bigo.cupid.serviceroom.forbidhint.ForbidHintImpl.class);
        bind(sg.bigo.cupid.serviceroom.autoinvite.IAutoInviteApi.class, sg.bigo.cupid.serviceroom.autoinvite.AutoInviteImpl.class);
        bind(sg.bigo.cupid.servicechargeapi.IAliPay.class, sg.bigo.cupid.servicecharge.alipay.AlipayImpl.class);
        bind(sg.bigo.cupid.servicechargeapi.IWXPay.class, sg.bigo.cupid.servicecharge.wxapi.WXPayImpl.class);
        bind(sg.bigo.cupid.servicelikeeliteapi.goldcoin.IGoldCoinApi.class, sg.bigo.cupid.servicelikeelite.goldcoin.GoldCoinImpl.class);
        bind(sg.bigo.cupid.servicemainpageapi.common.ICommonActivity.class, sg.bigo.cupid.servicemainpage.common.CommonActivityImpl.class);
        bind(sg.bigo.cupid.servicemainpageapi.banner.IBanner.class, sg.bigo.cupid.servicemainpage.banner.BannerImpl.class);
        bind(sg.bigo.cupid.servicemainpageapi.datelist.IDateData.class, sg.bigo.cupid.servicemainpage.date.DateDataImpl.class);
        bind(sg.bigo.cupid.servicerecommendapi.IRecommend.class, sg.bigo.cupid.servicerecommend.RecommendImpl.class);
        bind(sg.bigo.cupid.servicemainpageapi.makermentor.IMakerTaskMentorApi.class, sg.bigo.cupid.servicemainpage.mentor.MakerTaskMentorApiImpl.class);
        bind(sg.bigo.cupid.servicechargeapi.IRecharge.class, sg.bigo.cupid.servicecharge.impl.RechargeImpl.class);
        bind(sg.bigo.cupid.servicefriend.visitor.IVisitor.class, sg.bigo.cupid.servicefriend.protocol.visitor.VisitorImpl.class);
        bind(sg.bigo.cupid.servicefriend.FriendService.class, sg.bigo.cupid.servicefriend.FriendImpl.class);
        bind(sg.bigo.cupid.servicedbapi.DatabaseProvider.class, sg.bigo.cupid.db.BusinessDatabaseProvider.class);
        bind(sg.bigo.cupid.servicechargeapi.ICurrencyBalance.class, sg.bigo.cupid.servicecharge.rosebalance.CurrencyBalanceImpl.class);
        bind(sg.bigo.cupid.servicecontactinfoapi.IUserInfo.class, sg.bigo.cupid.servicecontactinfo.UserInfoImpl.class);
        bind(sg.bigo.cupid.report.FlutterRouter.class, sg.bigo.cupid.serviceflutter.FlutterRouterImpl.class);
        bind(sg.bigo.cupid.push.IPush.class, sg.bigo.cupid.servicepush.PushImpl.class);
        bind(sg.bigo.cupid.servicesearchapi.ISearch.class, sg.bigo.cupid.servicesearch.SearchImpl.class);
        bind(sg.bigo.cupid.servicegiftapi.IGiftHistoryApi.class, sg.bigo.cupid.servicegift.GiftHistoryImpl.class);
        bind(sg.bigo.cupid.statis.ILikeeUidConvertApi.class, sg.bigo.cupid.servicelikeelite.uidconverter.LikeeUidConvertImpl.class);
        bind(sg.bigo.cupid.servicelikeeliteapi.moduleswitch.IModuleSwitch.class, sg.bigo.cupid.servicelikeelite.moduleswitch.ModuleSwitchImpl.class);
        bind(sg.bigo.cupid.servicelikeeliteapi.IVLogList.class, sg.bigo.cupid.servicelikeelite.vlog.VLogListImpl.class);
        bind(sg.bigo.cupid.servicelikeeliteapi.dailysign.IDailySignApi.class, sg.bigo.cupid.servicelikeelite.dailysign.DailySignImpl.class);
        bind(sg.bigo.cupid.servicelikeeliteapi.LikeeLiteService.class, sg.bigo.cupid.servicelikeelite.service.LikeeLiteServiceImpl.class);
        bind(sg.bigo.cupid.servicelikeeliteapi.ad.IADBiz.class, sg.bigo.cupid.servicelikeelite.ad.ADBizImpl.class);
        bind(sg.bigo.cupid.servicematchmakerfollowapi.IMatchmakerFollowService.class, sg.bigo.cupid.servicematchmakerfollow.MatchmakerFollowServiceImpl.class);
        bind(sg.bigo.cupid.servicesettingapi.disturbswitch.IDisturbSwitch.class, sg.bigo.cupid.servicesetting.disturbswitch.DisturbSwitchImpl.class);
        bind(sg.bigo.cupid.servicenetwork.http2.HttpHostReplacer.class, sg.bigo.cupid.servicenetwork.http.BackupDomainImpl.class);
        bind(sg.bigo.cupid.servicesettingapi.appconfig.IAppConfigApi.class, sg.bigo.cupid.servicesetting.appconfig.AppConfigImpl.class);
        bind(sg.bigo.cupid.servicenetwork.http2.IHttp.class, sg.bigo.cupid.servicenetwork.http.HttpImpl.class);
        bind(sg.bigo.cupid.servicenetwork.http2.AppConfigProvider.class, sg.bigo.cupid.servicenetwork.http.LoginUrlImpl.class);
        bind(sg.bigo.cupid.servicesettingapi.IUpgrade.class, sg.bigo.cupid.servicesetting.UpgradeImpl.class);
        bind(sg.bigo.cupid.servicesettingapi.appconfig.ISettingSdkApi.class, sg.bigo.cupid.servicesetting.appconfig.SettingSdkImpl.class);
        bind(sg.bigo.cupid.serviceloginapi.LoginManager.class, sg.bigo.cupid.servicelogin.ThirdPartyLoginManager.class);
        bind(sg.bigo.cupid.serviceloginapi.ILoginStateObserver.class, sg.bigo.cupid.servicelogin.c.LoginStateObserver.class);
        bind(sg.bigo.cupid.serviceloginapi.LoginService.class, sg.bigo.cupid.servicelogin.LoginImpl.class);
        bind(sg.bigo.cupid.serviceloginapi.ISignupProfile.class, sg.bigo.cupid.servicelogin.SignupProfileSender.class);
        bind(sg.bigo.cupid.servicesettingapi.LivingAuthService.class, sg.bigo.cupid.servicesetting.livingauth.LivingAuthImpl.class);
        bind(sg.bigo.cupid.serviceroomapi.guidedialog.GuideDialogService.class, sg.bigo.cupid.serviceroom.guidedialog.RoomInviteGuideImpl.class);
        bind(sg.bigo.cupid.serviceimapi.IIM.class, sg.bigo.cupid.im.IMImpl.class);
        bind(sg.bigo.cupid.serviceaccountapi.AccountService.class, sg.bigo.cupid.serviceaccount.AccountImpl.class);
        bind(sg.bigo.cupid.servicelocationapi.LocationService.class, sg.bigo.cupid.servicelocation.LocationReporter.class);
        bind(sg.bigo.cupid.servicecontactinfoapi.guard.IGuardInfo.class, sg.bigo.cupid.servicecontactinfo.guard.protocol.GuardInfoImpl.class);
        bind(sg.bigo.cupid.servicegiftapi.GiftService.class, sg.bigo.cupid.servicegift.GiftServiceImpl.class);
        bind(sg.bigo.cupid.servicecontactinfoapi.IAvatarChoose.class, sg.bigo.cupid.servicecontactinfo.AvatarChooseController.class);
        bind(sg.bigo.cupid.servicecontactinfoapi.improveinfo.ContactInfoService.class, sg.bigo.cupid.servicecontactinfo.improveinfo.ContactInfoImprover.class);
        bind(sg.bigo.cupid.servicecontactinfoapi.utils.ContactInfoUtilApi.class, sg.bigo.cupid.servicecontactinfo.util.ContactInfoUtilImpl.class);
    }

    private ServiceLocator() {
    }

    private static <T> void bind(Class<T> service, Class<? extends T> implementation) {
        IMPLEMENTATIONS.put(service, implementation);
    }

    /**
     * Returns the one instance of the implementation bound to the service; an unbound service
     * fails with IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> service) {
        synchronized (ServiceLocator.class) {
            Object instance = cache.get(service);
            if (instance == null) {
                Class<?> implementation = IMPLEMENTATIONS.get(service);
                if (implementation == null) {
                    throw new IllegalStateException("no implementation bound to " + service.getName());
                }
                try {
                    instance = implementation.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + implementation.getName(), e);
                }
                cache.put(service, instance);
            }
            return (T) instance;
        }
    }

    public static <T> T get(Class<T> service) {
        return getInstance(service);
    }

    public static <T> T getService(Class<T> service) {
        return getInstance(service);
    }

    public static <T> T getWrappedService(Class<T> service) {
        return getInstance(service);
    }
}

package com.proxy.ad.adsdk;

/**
 * The ads assets data.
 */
public class AdAssert {

	/**
	 * Plain holder filled through setters, with no validation. Strings stay null until set.
	 */
	private String title;
	private String description;
	private String callToAction;
	private String adIcon;
	private String optionIcon;
	private String adCoverImage;
	private String optionLink;
	private String landingUrl;
	private String warning;

	/**
	 * adFlag, style, creativeType and jumpType start at 0. skipSwitch, beginShowSkip and
	 * countDownTime also default to 0 when never set.
	 */
	private int adFlag = 0;
	private int style = 0;
	private int creativeType = 0;
	private int skipSwitch;
	private int beginShowSkip;
	private int jumpType = 0;
	private long countDownTime;
	/**
	 * Defaults to true, so an asset counts as having an icon unless setHasIcon(false) is called.
	 */
	private boolean hasIcon = true;

	/**
	 * Cover image for ads.
	 */
	public String getAdCoverImage() {
		return adCoverImage;
	}

	/**
	 * @return The ad flag.
	 */
	public int getAdFlag() {
		return adFlag;
	}

	/**
	 * @return The app icon image of ad.
	 */
	public String getAdIcon() {
		return adIcon;
	}

	/**
	 * @return Get begin skip show time of splash ad
	 */
	public int getBeginShowSkip() {
		return beginShowSkip;
	}

	/**
	 * @return The call to action.
	 */
	public String getCallToAction() {
		return callToAction;
	}

	/**
	 * @return The countDownTime
	 */
	public long getCountDownTime() {
		return countDownTime;
	}

	/**
	 * @return The creative type value of ad.
	 */
	public int getCreativeType() {
		return creativeType;
	}

	/**
	 * @return The description of ad.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return Get jump type of splash ad
	 */
	public int getJumpType() {
		return jumpType;
	}

	/**
	 * @return Landing page for ad.
	 */
	public String getLandingUrl() {
		return landingUrl;
	}

	/**
	 * 	@return The icon of the ad options view.
	 */
	public String getOptionIcon() {
		return optionIcon;
	}

	/**
	 * @return Landing page of the ad options icon.
	 */
	public String getOptionLink() {
		return optionLink;
	}

	/**
	 * Get skip switch of splash ad
	 */
	public int getSkipSwitch() {
		return skipSwitch;
	}

	/**
	 * @return The style value of xml template to use.
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * @return The title of ad.
	 */
	public String getTitle() {
		return title;
	}

	public String getWarning() {
		return warning;
	}

	/**
	 * @return If there is ad icon.
	 */
	public boolean isHasIcon() {
		return hasIcon;
	}

	public void setAdCoverImage(String adCoverImage) {
		this.adCoverImage = adCoverImage;
	}

	public void setAdFlag(int adFlag) {
		this.adFlag = adFlag;
	}

	public void setAdIcon(String adIcon) {
		this.adIcon = adIcon;
	}

	public void setCallToAction(String callToAction) {
		this.callToAction = callToAction;
	}

	public void setCountDownTime(long countDownTime) {
		this.countDownTime = countDownTime;
	}

	public void setCreativeType(int creativeType) {
		this.creativeType = creativeType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHasIcon(boolean hasIcon) {
		this.hasIcon = hasIcon;
	}

	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}

	public void setLandingUrl(String landingUrl) {
		this.landingUrl = landingUrl;
	}

	public void setOptionIcon(String optionIcon) {
		this.optionIcon = optionIcon;
	}

	public void setOptionLink(String optionLink) {
		this.optionLink = optionLink;
	}

	/**
	 * This setter writes beginShowSkip, the value returned by getBeginShowSkip.
	 */
	public void setSkipShowTime(int beginShowSkip) {
		this.beginShowSkip = beginShowSkip;
	}

	public void setSkipSwitch(int skipSwitch) {
		this.skipSwitch = skipSwitch;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}
}

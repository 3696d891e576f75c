package a.zero.antivirus.security.ad.common.activity;

/**
* 封装的起来的公用AdWrapper
*/
public class AdWrapper extends IAdWrapper{
}

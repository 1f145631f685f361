package android.taobao.apirequest.top;

/**
 * Base of the responses parsed from open-platform JSON; subclasses hold the reply fields.
 */
public class TopBaseOutDo {
}

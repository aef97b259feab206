package talriro.com.lib_ui.config;

/**
 * One agreement from the config: the name shown as a link and the url of its page.
 */
public class Negotiation {

    private String name;
    private String url;

    public Negotiation(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}

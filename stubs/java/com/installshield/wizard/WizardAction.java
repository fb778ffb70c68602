package com.installshield.wizard;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.service.ServiceException;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the installer host: the base of the wizard beans, with the host's logging, string
 * resolution and services.
 */
public class WizardAction {
    private static final Pattern FUNCTION = Pattern.compile("\\$([VPDL])\\(([^()]*)\\)");

    private Wizard wizard;

    public Wizard getWizard() {
        return wizard;
    }

    public void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public void build(WizardBuilderSupport support) {
    }

    public void execute(WizardBeanEvent event) {
    }

    public void logEvent(Object source, String type, Object message) {
        System.out.println("[" + type + "] " + source.getClass().getSimpleName() + ": " + message);
    }

    public Object getService(String name) throws ServiceException {
        return wizard.getServices().getService(name);
    }

    public WizardServices getServices() {
        return wizard.getServices();
    }

    /**
     * Replaces $V(variable), $P(main product bean property), $D(temp), $D(install) and
     * $L(bundle, KEY, arg, ...) until none is left; a value may hold further ones.
     */
    public String resolveString(String s) {
        for (int pass = 0; s != null && pass < 10; pass++) {
            Matcher m = FUNCTION.matcher(s);
            if (!m.find()) {
                break;
            }
            StringBuffer resolved = new StringBuffer();
            do {
                m.appendReplacement(resolved, Matcher.quoteReplacement(resolve(m.group(1), m.group(2).trim())));
            } while (m.find());
            s = m.appendTail(resolved).toString();
        }
        return s;
    }

    private String resolve(String function, String argument) {
        if (function.equals("V")) {
            return wizard.getVariable(argument);
        }
        if (function.equals("P")) {
            try {
                Object value = ((ProductService) getService("productService")).getProductBeanProperty("/product.xml", "MainProductBean", argument);
                return value == null ? "" : value.toString();
            } catch (ServiceException x) {
                return "";
            }
        }
        if (function.equals("D")) {
            String programs = System.getenv("ProgramFiles");
            return argument.equals("temp") ? System.getProperty("java.io.tmpdir") : programs != null ? programs : "/opt";
        }
        String[] parts = argument.split(",");
        Object[] arguments = new Object[parts.length - 2];
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = parts[i + 2].trim();
        }
        return MessageFormat.format(ResourceBundle.getBundle(parts[0].trim()).getString(parts[1].trim()), arguments);
    }
}

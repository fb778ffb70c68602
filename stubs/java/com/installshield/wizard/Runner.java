package com.installshield.wizard;

import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.file.FileService;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the installer host: runs wizard beans as the installer does. Run from the project
 * root:
 *   Runner [-silent|-console] [-registry FILE] [-products DIR] OPTIONS [id=]BEAN_CLASS...
 * OPTIONS is written like a silent-install response file: "-V name=value" sets a variable,
 * "-P name=value" a main product bean property ("-P key=UID" its key), "-W id.property=value" a
 * bean property (ignored for a bean that is not run). A bean's id is its simple class name unless given.
 * As the installer stops at its failure panel or at a refused destination panel, the run ends after
 * a bean that leaves SHOW_FAILURE_PANEL or SHOW_INVALID_DESTINATION "true": no further bean runs and
 * the exit code is 1 unless a bean already set one.
 */
public class Runner {

    public static void main(String[] args) throws Exception {
        Wizard wizard = run(args);
        print(wizard);
        System.exit(wizard.getExitCode());
    }

    public static Wizard run(String... args) throws Exception {
        String mode = "gui";
        File registry = new File("registry.txt");
        File products = null;
        int i = 0;
        for (; args[i].startsWith("-"); i++) {
            if (args[i].equals("-registry")) {
                registry = new File(args[++i]);
            } else if (args[i].equals("-products")) {
                products = new File(args[++i]);
            } else {
                mode = args[i].substring(1);
            }
        }
        Wizard wizard = new Wizard(mode);
        WizardServices services = wizard.getServices();
        ProductService product = new ProductService();
        services.putService("fileService", new FileService());
        services.putService("productService", product);
        services.putService("registryService", new RegistryService(products, services));
        services.putService("win32Service", new Win32Service());
        services.putService("win32RegistryService", new Win32RegistryService(registry));
        services.setValue("wizard.vpdlocation", "default");

        for (int b = i + 1; b < args.length; b++) {
            String className = args[b].substring(args[b].indexOf('=') + 1);
            String id = args[b].indexOf('=') > 0 ? args[b].substring(0, args[b].indexOf('=')) : className.substring(className.lastIndexOf('.') + 1);
            WizardAction bean = (WizardAction) Class.forName(className).newInstance();
            bean.setWizard(wizard);
            wizard.getBeans().put(id, bean);
        }

        for (String line : Files.readAllLines(new File(args[i]).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.startsWith("-")) {
                continue;
            }
            String name = line.substring(2, line.indexOf('=')).trim();
            String value = line.substring(line.indexOf('=') + 1).trim().replaceAll("^\"(.*)\"$", "$1");
            if (line.startsWith("-V")) {
                wizard.setVariable(name, value);
            } else if (line.startsWith("-P")) {
                product.setProductBeanProperty("/product.xml", "MainProductBean", name, name.equals("key") ? new SoftwareObjectKey(value, null) : value);
            } else if (line.startsWith("-W") && wizard.getBeans().containsKey(name.substring(0, name.indexOf('.')))) {
                WizardAction bean = wizard.getBeans().get(name.substring(0, name.indexOf('.')));
                for (PropertyDescriptor d : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
                    if (d.getName().equals(name.substring(name.indexOf('.') + 1)) && d.getWriteMethod() != null) {
                        d.getWriteMethod().invoke(bean, value);
                    }
                }
            }
        }

        for (WizardAction bean : wizard.getBeans().values()) {
            bean.build(new WizardBuilderSupport());
        }
        for (WizardAction bean : wizard.getBeans().values()) {
            layPayload(bean.resolveString("$P(installLocation)"));
            bean.execute(new WizardBeanEvent(wizard));
            if (!wizard.isExited() && (wizard.getVariable("SHOW_FAILURE_PANEL").equals("true") || wizard.getVariable("SHOW_INVALID_DESTINATION").equals("true"))) {
                wizard.exit(1);
            }
            if (wizard.isExited()) {
                break;
            }
        }
        return wizard;
    }

    /** As the installer's file beans would: stubs/payload and the project's setup/ files, leaving files already there. */
    private static void layPayload(String location) throws IOException {
        if (location.length() == 0) {
            return;
        }
        lay(new File("setup/console/untar.sh"), new File(location, "setup/console/untar.sh"));
        for (File file : new File("stubs/payload").listFiles()) {
            lay(file, new File(location, file.getName()));
        }
    }

    private static void lay(File from, File to) throws IOException {
        if (!to.exists()) {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath());
            to.setExecutable(true);
        }
    }

    private static void print(Wizard wizard) throws Exception {
        for (Map.Entry<String, WizardAction> bean : wizard.getBeans().entrySet()) {
            for (PropertyDescriptor d : Introspector.getBeanInfo(bean.getValue().getClass(), WizardAction.class).getPropertyDescriptors()) {
                if (d.getReadMethod() != null) {
                    System.out.println("bean " + bean.getKey() + "." + d.getName() + " = " + d.getReadMethod().invoke(bean.getValue()));
                }
            }
        }
        for (Map.Entry<String, String> variable : wizard.getVariables().entrySet()) {
            System.out.println("variable " + variable.getKey() + " = " + variable.getValue());
        }
        ProductService product = (ProductService) wizard.getServices().getService("productService");
        for (Map.Entry<String, Map<String, Object>> bean : product.getBeans().entrySet()) {
            System.out.println("product bean " + bean.getKey() + " " + bean.getValue());
        }
        System.out.print("registry:\n" + wizard.getServices().getService("win32RegistryService"));
        System.out.println("services: " + ((Win32Service) wizard.getServices().getService("win32Service")).getConfigs());
        System.out.println("exit code " + wizard.getExitCode());
    }
}

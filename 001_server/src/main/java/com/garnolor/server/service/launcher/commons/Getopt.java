package com.garnolor.server.service.launcher.commons;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Command line parser for arguments of the form -attribute=value. Each attribute is set on the
 * options bean through the setter that belongs to the getter annotated with
 * {@link OptionName}("attribute").
 */
public class Getopt {

    private Getopt() {
    }

    /**
     * Sets every -name=value argument on options; the value is everything after the first '='.
     * Arguments not starting with '-' are returned in their original order.
     *
     * @throws GetoptException for an argument without '=' or a name, or for an unknown name
     */
    public static String[] getopt(String[] args, Object options) throws GetoptException {
        List<String> params = new ArrayList<String>();
        for (String arg : args) {
            if (!arg.startsWith("-")) {
                params.add(arg);
                continue;
            }
            int eq = arg.indexOf('=');
            if (eq < 2) {
                throw new GetoptException("Malformed attribute '" + arg + "', expected -attribute=value");
            }
            setOption(options, arg.substring(1, eq), arg.substring(eq + 1));
        }
        return params.toArray(new String[params.size()]);
    }

    private static void setOption(Object options, String name, String value) throws GetoptException {
        for (Method getter : options.getClass().getMethods()) {
            OptionName option = getter.getAnnotation(OptionName.class);
            if (option != null && option.value().equals(name)) {
                String setterName = "set" + getter.getName().substring(3);
                try {
                    options.getClass().getMethod(setterName, String.class).invoke(options, value);
                } catch (Exception e) {
                    throw new GetoptException("Cannot set attribute '" + name + "'", e);
                }
                return;
            }
        }
        throw new GetoptException("Unknown attribute '" + name + "'");
    }
}

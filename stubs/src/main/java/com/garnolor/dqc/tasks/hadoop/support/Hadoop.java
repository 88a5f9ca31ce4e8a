// Stand-in for the product's platform: the configuration bean of a Hadoop cluster.
package com.garnolor.dqc.tasks.hadoop.support;

public class Hadoop {

    private String name;
    private HadoopConfig configuration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HadoopConfig getConfiguration() {
        return configuration;
    }

    public void setConfiguration(HadoopConfig configuration) {
        this.configuration = configuration;
    }
}

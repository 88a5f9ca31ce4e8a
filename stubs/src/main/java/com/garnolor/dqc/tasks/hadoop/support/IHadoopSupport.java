// Stand-in for the product's platform: the configured Hadoop clusters, by name.
package com.garnolor.dqc.tasks.hadoop.support;

public interface IHadoopSupport {

    Hadoop getHadoopByName(String name);
}

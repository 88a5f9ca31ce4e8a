// Stand-in for the product's platform: the context of a Hadoop driver.
package com.garnolor.dqc.ahd.core;

public interface IHadoopDriverContext {
}

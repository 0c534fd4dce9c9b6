// Stand-in for the host platform's process variable: its type id and running value.
package com.torneno.suiteapi.process;

public class ProcessVariableInstance {
  private final Long instanceType;
  private final Object runningValue;

  public ProcessVariableInstance(final long instanceType, final Object runningValue) {
    this.instanceType = instanceType;
    this.runningValue = runningValue;
  }

  public Long getInstanceType() {
    return instanceType;
  }

  public Object getRunningValue() {
    return runningValue;
  }
}

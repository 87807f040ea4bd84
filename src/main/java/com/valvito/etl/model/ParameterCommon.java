/*
 * JPA entity holding one shared parameter as an id/value string pair under a Hibernate-generated
 * uuid key.
 */
package com.valvito.etl.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import org.hibernate.annotations.GenericGenerator;

/**
 * 类描述：公共参数
 */
@Entity
public class ParameterCommon implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	private String uuid;
	/**
	 * parameterId is a column separate from the uuid key; no uniqueness is declared for it here,
	 * so whether a lookup by it returns one row depends on the stored data.
	 */
	private String parameterId;
	private String parameterValue;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getParameterId() {
		return parameterId;
	}

	public void setParameterId(String parameterId) {
		this.parameterId = parameterId;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}
}

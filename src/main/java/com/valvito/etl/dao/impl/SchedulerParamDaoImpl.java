/*
 * Stores and looks up SchedulerParam entities through Hibernate by job, batch, parameter id or
 * uuid. Each HQL query takes the session from the inherited BaseDao and binds values to zero-based
 * positional "?" placeholders in the order they appear in the text. Single-row lookups use
 * uniqueResult, so they return null when nothing matches and throw when more than one row does.
 * Deletes and the error update are bulk HQL statements that go straight to the database, so
 * SchedulerParam objects already loaded in the session keep their old state.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.SchedulerParamDao;
import com.valvito.etl.model.SchedulerParam;
import com.valvito.rmplatform.dao.hibernate.BaseDao;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.util.StringUtil;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * 类描述：赋参定义的dao实现
 * 
 */
public class SchedulerParamDaoImpl extends BaseDao<SchedulerParam> implements SchedulerParamDao {
	/**
	 * 方法描述：按分页方式查询任务调度赋参
	 * @return Page<SchedulerParam> 赋参对象
	 */
	public Page<SchedulerParam> selectSchedulerParamerByPage(Map params, int pageNo, int pageSize,String orderBy,Boolean isAsc) {
		// Filters are added only for non-empty map entries, so an empty map pages over every
		// SchedulerParam; both entries are cast to String, so any other type throws
		// ClassCastException.
		Criteria c = getCriteria(SchedulerParam.class);
		String jobId = (String) params.get("jobId");
		String paramName = (String) params.get("paramName");
		if(StringUtil.isNotNullOrEmpty(jobId)){
			 c.add(Restrictions.eq("jobId", jobId));
		}
		if (StringUtil.isNotNullOrEmpty(paramName)) {
			// Case-insensitive substring match: paramName "rate" finds a stored "InterestRATE",
			// while jobId above must match exactly.
			c.add(Restrictions.ilike("paramName", paramName,MatchMode.ANYWHERE));
		} 
		// Sorting applies only when both orderBy, a SchedulerParam property name, and isAsc are
		// given; with either null the rows come in database order.
		if(orderBy != null && isAsc != null){
			if(isAsc){
				c.addOrder(Order.asc(orderBy));
			}else{
				c.addOrder(Order.desc(orderBy));
			}
		}
		return  pagedQuery(c, pageNo, pageSize);
	}
	
	/**
	 * 方法描述：根据赋参定uuid查询赋参定义信息
	 * @return 赋参对象
	 */
	@SuppressWarnings("unchecked")
	public SchedulerParam selectSchedulerParamerByUUID(String uuid) {
		// Loads by primary key through the inherited get, unlike selectSchedulerParamByUUID
		// further down, which runs HQL on the uuid property.
		SchedulerParam  param = super.get(uuid);
		return param;
	}
	
	/**
	 * 方法描述：批量删除赋参定义
	 */
	public void deleteSchedulerParamByIds(String[] ids) {
		super.deleteByIds(SchedulerParam.class, ids);
	}
	
	/**
	 * 方法描述：添加或修改赋参信息
	 */
	public void insertOrUpdateSchedulerParam(SchedulerParam param) {
		super.insertOrUpdate(param);
	}
	
	/**
	 * 方法描述：通过参数id和jobid查找
	 * @return 赋参对象
	 */
	public SchedulerParam selectSchedulerParamByParamId(String paramId,String jobId) {
		
		Session session = super.getSession();
		String hql = "from SchedulerParam sp where sp.paramId = ? and sp.jobId = ?";
		Query query = session.createQuery(hql);
		query.setParameter(0, paramId);
		query.setParameter(1, jobId);
		// The paramId and jobId pair is expected to match at most one row; a second match makes
		// uniqueResult throw.
		SchedulerParam param = (SchedulerParam) query.uniqueResult();
		return param;
	}
	
	/**
	 * 方法描述：通过参数id和jobid查找
	 * @return 赋参对象
	 */
	public SchedulerParam selectSchedulerParamByParamIdAndJobId(String paramId,String jobId) {
		
		Session session = super.getSession();
		// Runs the same query as selectSchedulerParamByParamId, so both return the same row for
		// the same arguments.
		String hql = "from SchedulerParam sp where sp.paramId = ? and sp.jobId = ?";
		Query query = session.createQuery(hql);
		query.setParameter(0, paramId);
		query.setParameter(1, jobId);
		SchedulerParam param = (SchedulerParam) query.uniqueResult();
		return param;
	}
	
	
	/**
	 * 方法描述：通过调度id查找
	 * @return 赋参对象列表
	 * */
	public List<SchedulerParam> selectSchedulerParamByJobId(String jobId) {
		
		Session session = super.getSession();
		String hql = "from SchedulerParam sp where sp.jobId = ?";
		Query query = session.createQuery(hql);
		query.setParameter(0, jobId);
		List<SchedulerParam> list = query.list();
		return list;
	}


	/**
	 * 方法描述：通过按调度id和预测类型筛选前置步骤查找
	 * @return 赋参对象列表
	 */

	@SuppressWarnings("unchecked")
	public List<SchedulerParam> selectPreParamByJobIdAndForecastType(String jobId, String forecastType) {
		Session session = super.getSession();
		// The forecastType argument is compared with the paramType property, so only the job's
		// parameters of that type are returned.
		String hql = "from SchedulerParam sp where sp.jobId = ? and sp.paramType = ?";
		Query query = session.createQuery(hql);
		query.setParameter(0, jobId);
		query.setParameter(1, forecastType);
		List<SchedulerParam> list = query.list();
		return list;
	}
	
	/**
	 * 方法描述：查询所有
	 * @return 所有赋参对象
	 */
	public List selectAllSchedulerParam(){
		return super.getAll();
	}
	/**
	 * 方法描述：通过参数id查找批次参数定义
	 * @param paramId
	 * @param batchId 
	 */
	public List<SchedulerParam> selectSchedulerParamByParamIdAndBatchId(String paramId,String batchId) {
	
		Session session = super.getSession();
		// The HQL names batchId before paramId, so the bindings take the arguments in the reverse
		// of the method's parameter order.
		String hql = "from SchedulerParam sp where sp.batchId = ? and sp.paramId = ?";
		Query query = session.createQuery(hql);
		query.setParameter(0, batchId);
		query.setParameter(1, paramId);
        List<SchedulerParam> list = query.list();
		return list;
	}
	/**
	 * 方法描述：通过BatchId查找所有参数定义
	 * @param batchId 
	 */
	public List<SchedulerParam> selectSchedulerParamByBatchId(String batchId) {
		
		Session session = super.getSession();
		String hql = "from SchedulerParam sp where sp.batchId = ?";
		Query query = session.createQuery(hql);
		query.setParameter(0, batchId);
		List<SchedulerParam> list = query.list();
		return list;
	}
	
	/**
	 * 方法描述：删除批次参数定义根据参数Id
	 * @param batchId 
	 * @param paramId 
	 */
	public void deleteByBatchIdAndParamId(String batchId,String paramId){
		String sql="delete from SchedulerParam sp where sp.batchId = ? and sp.paramId = ?";
		Session session = getSession();
		Query query = session.createQuery(sql);
		query.setParameter(0, batchId);
		query.setParameter(1, paramId);
		// Removes every row with this batch and parameter id in one statement; no matching rows is
		// not an error.
		query.executeUpdate();  
	}
	
	

	/**
	 * 方法描述：通过UUid查找参数定义
	 * @param uuid 
	 */
	public SchedulerParam selectSchedulerParamByUUID(String uuid) {
		
		Session session = super.getSession();
		String hql = "from SchedulerParam sp where sp.uuid = ? ";
		Query query = session.createQuery(hql);
		query.setParameter(0, uuid);
		SchedulerParam param = (SchedulerParam) query.uniqueResult();
		return param;
	}

	/**
	 * 方法描述：根据任务id删除参数定义
	 * @param jobId 
	 */
	public void deleteByJobId(String jobId) {
		// Deletes all parameters of the job without loading them, so no per-entity cascades or
		// callbacks run.
		String sql="delete from SchedulerParam sp where sp.jobId = ? ";
		Session session = getSession();
		Query query = session.createQuery(sql);
		query.setParameter(0, jobId);
		query.executeUpdate(); 
		
	}
	
	/**
	 * 方法描述：根据批次删除参数定义
	 * @param batchId 
	 */
	public void deleteSchedulerParamByBatchId(String batchId) {
		// Same bulk delete as deleteByJobId, keyed on batchId.
		String sql="delete from SchedulerParam sp where sp.batchId = ? ";
		Session session = getSession();
		Query query = session.createQuery(sql);
		query.setParameter(0, batchId);
		query.executeUpdate(); 
		
	}
	
	public void updateSchedulerParamError(String paramId,String jobId,String errorMessage) {
		
		// Every row matching both paramId and jobId gets the message and runState set to the
		// string '-1', not just one row.
		String sql="update  SchedulerParam sp set sp.errorMessage = ? , sp.runState = '-1' where sp.paramId = ? and sp.jobId = ?  ";
		Session session = getSession();
		Query query = session.createQuery(sql);
		query.setParameter(0, errorMessage);
		query.setParameter(1, paramId);
		query.setParameter(2, jobId);
		query.executeUpdate(); 
	}
}

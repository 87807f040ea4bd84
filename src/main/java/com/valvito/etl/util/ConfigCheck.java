/*
 * Checks relation configurations for a cycle by repeatedly peeling off ids that no remaining
 * relation entry's related list contains. ProcessconfigCheck does this for one batch's process
 * relations and TaskconfigCheck for one process's task relations, each through its own services.
 * Services are fetched by bean name from ContextHolder in the constructor, so the application
 * context must be up first. Each check returns a message starting with the id it was given.
 */
package com.valvito.etl.util;

import com.valvito.etl.service.ProcessRelationService;
import com.valvito.etl.service.ProcessService;
import com.valvito.etl.service.TaskRelationService;
import com.valvito.etl.service.TaskService;
import com.valvito.rmplatform.context.ContextHolder;
import com.valvito.rmplatform.util.StringUtil;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 配置检查器
 */
public class ConfigCheck {
	
	private TaskRelationService taskRelationService = null;
	private ProcessRelationService processRelationService= null;
	private ProcessService processService = null;
	private TaskService taskService = null;
	Logger logger = Logger.getLogger(ConfigCheck.class);
	
	
	public ConfigCheck(){
		// 初始化任务关联service
		this.taskRelationService = (TaskRelationService) ContextHolder.getBean("taskRelationService");
		// 初始化任务组关联service
		this.processRelationService = (ProcessRelationService) ContextHolder.getBean("processRelationService");
		// 初始化任务组service
		this.processService = (ProcessService) ContextHolder.getBean("processService");
		//初始化任务service
		this.taskService = (TaskService) ContextHolder.getBean("taskService");
	}
	
	/**
	 * 校验规则：
	 * 任务配置是否有环
	 * 校验 = 任务关联表所有任务- 去重 -去掉无前序的任务
     *  如果最后关联表任务不为空，则校验不通过
	 *  即最后关联表中所有的任务都有前序任务，换言之：都是预任务
	 *  则说明其中必存在有环，反之则不存在有环
	 * @param bacthId
	 * @return
	 */
	public String ProcessconfigCheck(String bacthId){
		// Works on two lists: the batch's relation ids with null and empty entries dropped, and
		// the distinct ids still to place. Each pass removes, from both lists, every candidate
		// that no remaining entry's getProcessByPreprocess result contains. It then fails if
		// getFirstProcess is empty, succeeds if no candidates remain, fails if the pass removed
		// nothing, and otherwise repeats. Example: 4 candidates, a pass removes 1, so 3 differs
		// from 4 and cnt becomes 3; a next pass removing none gives 3 equals 3 and fails.
		int flag=0;
		String checkmsg="";
		logger.info(bacthId);
		List<String> listallrelation = processRelationService.findAllProcessByBatchId(bacthId);
		// Stepping i back after a removal re-examines the entry that shifted into slot i.
		for(int i=0;i<listallrelation.size() && listallrelation.size()>0;i++){
			if(StringUtil.isNullOrEmpty(listallrelation.get(i))){
				listallrelation.remove(i);
				i--;
			}
		}

		List<String> listTask = processRelationService.getDistinctProcessRelationsByBatchId(bacthId);//批次上的所有任务组
		
		int cnt =listTask.size();
		while(true){
			for(int i=0;i<listTask.size();i++){
				flag=0;
				String pretaskid = listTask.get(i); //获取遍历的任务组 taskid
				for(int j=0;j<listallrelation.size();j++){
					String processId = listallrelation.get(j);
					// One service query per relation entry for each candidate, so a pass can issue
					// candidates times entries lookups.
					List<String> listpretask= processRelationService.getProcessByPreprocess(processId,bacthId);
					if(listpretask.size()<=0)
					{
						continue;
					}
					if(listpretask.contains(pretaskid))
					{
						flag=1;
							break;
					}
				}				
				
				if(flag==0)
				{
					//若不存在关联，从总关联中移除本任务
					for(int k=0;k<listallrelation.size();){
						String ntaskid = listallrelation.get(k);
						if(ntaskid.equals(pretaskid)){
							listallrelation.remove(k);
							k=0;
						}
						else{
							k++;
						}
					}
					//从任务集合中去除本任务
					listTask.remove(i);//删掉一项
					
					//解决删除一项,导致脚标对不上的问题
					if(listTask.size() == i){
						continue;
					}
					else{
						i--;
					}
				}
			}
			// 若无任何任务的前任务，则首任务错误，直接不通过
			List<String> firtask = processRelationService.getFirstProcess(bacthId);
			logger.info(bacthId+"//"+firtask.size());
			// This query does not depend on the peeled lists, so an empty result fails the check
			// even when every candidate was removed.
			if(firtask.size() == 0){
				checkmsg= bacthId+ " : 校检失败,起始任务配置有误";
				return checkmsg;
			}
			// 所有任务都已移除，认定配置没问题
			if(listTask.size()==0){
				checkmsg= bacthId+ " : 校检成功";
				return checkmsg;
			}
			// 如果列表任务数量不再变化，认定该类组有环
			if(listTask.size()==cnt){
				checkmsg= bacthId+ " : 校检失败 \n" + "存在问题，请检查该任务组的配置!!!";
				return checkmsg;
			}
			cnt=listTask.size();
		}
	}
	
	
	/**
	 * 校验规则：
	 * 任务配置是否有环
	 * 校验 = 任务关联表所有任务- 去重 -去掉无前序的任务
     *  如果最后关联表任务不为空，则校验不通过
	 *  即最后关联表中所有的任务都有前序任务，换言之：都是预任务
	 *  则说明其中必存在有环，反之则不存在有环
	 * @param processid
	 * @return
	 */
	public String TaskconfigCheck(String processid){
		// Same peeling loop as ProcessconfigCheck, using getTaskByPreTask and getFirstTasks for
		// one process; null and empty relation ids are filtered by a direct check instead of
		// StringUtil.
		int flag=0;
		String checkmsg="";
		logger.info(processid);
		List<String> listallrelation = taskRelationService.findallTaskByProcessId(processid);//所有流程关联
		for(int i=0;i<listallrelation.size() && listallrelation.size()>0;i++){
			if(listallrelation.get(i)==null || "".equals(listallrelation.get(i))){
				listallrelation.remove(i);
				i--;
			}
		}

		List<String> listTask = taskRelationService.getdistinctTaskByProcessId(processid);//任务组上的所有任务
		
		int cnt =listTask.size();
		while(true){
			for(int i=0;i<listTask.size();i++){
				flag=0;
				String pretaskid = listTask.get(i); //获取遍历的任务 taskid
				for(int j=0;j<listallrelation.size();j++){
					String taskid = listallrelation.get(j);
					List<String> listpretask= taskRelationService.getTaskByPreTask(taskid,processid);
					if(listpretask.size()<=0)
					{
						continue;
					}
					if(listpretask.contains(pretaskid))
					{
						flag=1;
							break;
					}
				}				
				
				if(flag==0)
				{
					//若不存在关联，从总关联中移除本任务
					for(int k=0;k<listallrelation.size();){
						String ntaskid = listallrelation.get(k);
						if(ntaskid.equals(pretaskid)){
							listallrelation.remove(k);
							k=0;
						}
						else{
							k++;
						}
					}
					//从任务集合中去除本任务
					listTask.remove(i);//删掉一项
					
					//解决删除一项,导致脚标对不上的问题
					if(listTask.size() == i){
						continue;
					}
					else{
						i--;
					}
				}
			}
			// 若无任何任务的前任务，则首任务错误，直接不通过
			List<String> firtask = taskRelationService.getFirstTasks(processid);
			logger.info(processid+"//"+firtask.size());
			if(firtask.size() == 0){
				checkmsg= processid+ " : 校检失败,起始任务配置有误";
				return checkmsg;
			}
			// 所有任务都已移除，认定配置没问题
			if(listTask.size()==0){
				checkmsg= processid+ " : 校检成功";
				return checkmsg;
			}
			// 如果列表任务数量不再变化，认定该类组有环
			if(listTask.size()==cnt){
				checkmsg= processid+ " : 校检失败 \n" + "存在问题，请检查该任务组的配置!!!";
				return checkmsg;
			}
			cnt=listTask.size();
		}
	}
}

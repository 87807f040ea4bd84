-- 公共参数：102 为 "1" 时任务结束即记为完成；103 为 "0" 时启动作业不做集群检查
MERGE INTO ParameterCommon (uuid, parameterId, parameterValue) KEY (uuid) VALUES ('102', '102', '1');
MERGE INTO ParameterCommon (uuid, parameterId, parameterValue) KEY (uuid) VALUES ('103', '103', '0');
